/*
 * Connects Dagger to AppModule2.provideDataStore. get() takes a Context and a CoroutineDispatcher
 * from their providers and passes them, with the module, to the static provideDataStore.
 * Construction only stores the three references; the module runs on each get() and nothing is
 * cached here.
 */
package com.norverex.android.di;

import android.content.Context;

import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies PreferenceStoreFactoryImpl from AppModule2, given a Context and an CoroutineDispatcher value passed as
 * the dispatcher argument.
 */
public final class DataStoreFactory implements Factory<PreferenceStoreFactoryImpl> {
  private final AppModule2 appModule;

  private final Provider<Context> contextProvider;

  private final Provider<kotlinx.coroutines.CoroutineDispatcher> dispatcherProvider;

  public DataStoreFactory(AppModule2 appModule, Provider<Context> contextProvider,
      Provider<kotlinx.coroutines.CoroutineDispatcher> dispatcherProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static DataStoreFactory create(AppModule2 appModule, Provider<Context> contextProvider,
      Provider<kotlinx.coroutines.CoroutineDispatcher> dispatcherProvider) {
    return new DataStoreFactory(appModule, contextProvider, dispatcherProvider);
  }

  public static PreferenceStoreFactoryImpl provideDataStore(AppModule2 instance, Context context,
      kotlinx.coroutines.CoroutineDispatcher dispatcher) {
    // A null from the module makes Dagger's check throw NullPointerException, so callers always
    // get a PreferenceStoreFactoryImpl.
    return Preconditions.checkNotNullFromProvides(instance.provideDataStore(context, dispatcher));
  }

  @Override
  public PreferenceStoreFactoryImpl get() {
    // The context is fetched before the dispatcher; if either provider throws, no store factory is
    // built.
    return provideDataStore(appModule, contextProvider.get(), dispatcherProvider.get());
  }
}
