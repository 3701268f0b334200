/*
 * get() fetches the application from its provider and forwards it through the static
 * provideNetwork. That method calls the module's provideConnectionRetryPolicy and returns its
 * StateQuery.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.connection.StateQuery;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies StateQuery through AppModule2.provideNetwork, which takes the application. Nothing built
 * here is cached.
 */
public final class NetworkFactory implements Factory<StateQuery> {
  private final AppModule2 appModule;

  private final Provider<NorverexApplication> applicationProvider;

  public NetworkFactory(AppModule2 appModule, Provider<NorverexApplication> applicationProvider) {
    this.appModule = appModule;
    this.applicationProvider = applicationProvider;
  }

  public static NetworkFactory create(AppModule2 appModule,
      Provider<NorverexApplication> applicationProvider) {
    return new NetworkFactory(appModule, applicationProvider);
  }

  public static StateQuery provideNetwork(AppModule2 instance, NorverexApplication application) {
    // The module method's name differs from this one; if it returns null, Dagger's check throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideConnectionRetryPolicy(application));
  }

  @Override
  public StateQuery get() {
    // If the application provider throws, the module is never called and nothing is returned.
    return provideNetwork(appModule, applicationProvider.get());
  }
}
