/*
 * Dagger factory that builds a new DeepLinkRouter on every get(), resolving a Context, a
 * ProfileStateSource, a GroupRepo and InfoSheetCallbacks from its four providers in that order.
 * create() only stores the providers, while newInstance() calls the DeepLinkRouter constructor
 * directly with ready values.
 */
package com.norverex.android.util;

import android.content.Context;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileStorageFactory implements Factory<DeepLinkRouter> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the ProfileStateSource passed as the second constructor argument.
   */
  private final Provider<ProfileStateSource> profilesProvider;

  /**
   * Supplies the GroupRepo passed as the third constructor argument.
   */
  private final Provider<GroupRepo> storageProvider;

  /**
   * Supplies the InfoSheetCallbacks passed as the fourth constructor argument.
   */
  private final Provider<InfoSheetCallbacks> authProvider;

  public ProfileStorageFactory(Provider<Context> contextProvider,
      Provider<ProfileStateSource> profilesProvider, Provider<GroupRepo> storageProvider,
      Provider<InfoSheetCallbacks> authProvider) {
    this.contextProvider = contextProvider;
    this.profilesProvider = profilesProvider;
    this.storageProvider = storageProvider;
    this.authProvider = authProvider;
  }

  @Override
  public DeepLinkRouter get() {
    // No instance is cached, so each call yields a separate router.
    return newInstance(contextProvider.get(), profilesProvider.get(), storageProvider.get(), authProvider.get());
  }

  public static ProfileStorageFactory create(Provider<Context> contextProvider,
      Provider<ProfileStateSource> profilesProvider, Provider<GroupRepo> storageProvider,
      Provider<InfoSheetCallbacks> authProvider) {
    return new ProfileStorageFactory(contextProvider, profilesProvider, storageProvider, authProvider);
  }

  public static DeepLinkRouter newInstance(Context context, ProfileStateSource profiles,
      GroupRepo storage, InfoSheetCallbacks auth) {
    return new DeepLinkRouter(context, profiles, storage, auth);
  }
}
