package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.connection.StateQuery;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies StateQuery through AppModule.provideNetwork, which takes the application. Nothing built
 * here is cached.
 */
public final class NetworkFactory implements Factory<StateQuery> {
  private final AppModule appModule;

  private final q8.a_2<NorverexApplication> applicationProvider;

  public NetworkFactory(AppModule appModule, q8.a_2<NorverexApplication> applicationProvider) {
    this.appModule = appModule;
    this.applicationProvider = applicationProvider;
  }

  public static NetworkFactory create(AppModule appModule,
      q8.a_2<NorverexApplication> applicationProvider) {
    return new NetworkFactory(appModule, applicationProvider);
  }

  public static StateQuery provideNetwork(AppModule instance, NorverexApplication application) {
    return Preconditions.f(instance.provideNetwork(application));
  }

  @Override
  public StateQuery get() {
    // The application is fetched from its provider on every get().
    return provideNetwork(appModule, applicationProvider.get());
  }
}
