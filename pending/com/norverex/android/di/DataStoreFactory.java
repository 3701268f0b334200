package com.norverex.android.di;

import android.content.Context;

import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies PreferenceStoreFactoryImpl from AppModule, given a Context and an i0_2 value passed as
 * the dispatcher argument.
 */
public final class DataStoreFactory implements Factory<PreferenceStoreFactoryImpl> {
  private final AppModule appModule;

  private final q8.a_2<Context> contextProvider;

  private final q8.a_2<kotlinx.coroutines.i0_2> dispatcherProvider;

  public DataStoreFactory(AppModule appModule, q8.a_2<Context> contextProvider,
      q8.a_2<kotlinx.coroutines.i0_2> dispatcherProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static DataStoreFactory create(AppModule appModule, q8.a_2<Context> contextProvider,
      q8.a_2<kotlinx.coroutines.i0_2> dispatcherProvider) {
    return new DataStoreFactory(appModule, contextProvider, dispatcherProvider);
  }

  public static PreferenceStoreFactoryImpl provideDataStore(AppModule instance, Context context,
      kotlinx.coroutines.i0_2 dispatcher) {
    return Preconditions.f(instance.provideDataStore(context, dispatcher));
  }

  @Override
  public PreferenceStoreFactoryImpl get() {
    // Context resolves before the dispatcher, following argument order. Both are fetched again on
    // each get().
    return provideDataStore(appModule, contextProvider.get(), dispatcherProvider.get());
  }
}
