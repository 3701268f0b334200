/*
 * Dagger factory for MessagePreviewService. It keeps four providers and, on each get, resolves all
 * four again and passes the results to newInstance, so each call returns a new service. The static
 * create wraps the providers in a factory. The static newInstance builds a service directly from
 * ready values, in the same order as the constructor takes them.
 */
package com.norverex.core.model.message;

import android.content.Context;

import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.util.CoroutineScopeProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MessageModelFactory implements Factory<MessagePreviewService> {
  /**
   * None of the providers is resolved at construction time, only inside get.
   */
  private final Provider<Context> contextProvider;

  private final Provider<GroupRepo> profileStorageProvider;

  private final Provider<CoroutineScopeProvider> appUtilsProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public MessageModelFactory(Provider<Context> contextProvider,
      Provider<GroupRepo> profileStorageProvider,
      Provider<CoroutineScopeProvider> appUtilsProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public MessagePreviewService get() {
    // The order is context, GroupRepo, CoroutineScopeProvider, then dispatcher, which matches
    // newInstance and the constructor.
    return newInstance(contextProvider.get(), profileStorageProvider.get(), appUtilsProvider.get(), dispatcherProvider.get());
  }

  /**
   * Behaves the same as calling the constructor; providers are stored, not resolved.
   */
  public static MessageModelFactory create(Provider<Context> contextProvider,
      Provider<GroupRepo> profileStorageProvider,
      Provider<CoroutineScopeProvider> appUtilsProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new MessageModelFactory(contextProvider, profileStorageProvider, appUtilsProvider, dispatcherProvider);
  }

  /**
   * This lets callers build the service without providers, for example from values they already
   * hold.
   */
  public static MessagePreviewService newInstance(Context context, GroupRepo profileStorage,
      CoroutineScopeProvider appUtils, CoroutineDispatcher ioDispatcher) {
    return new MessagePreviewService(context, profileStorage, appUtils, ioDispatcher);
  }
}
