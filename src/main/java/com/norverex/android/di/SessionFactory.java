/*
 * Each get() fetches the NorverexApplication and passes it to provideTokenStore on AppModule2,
 * returning its value after a null check; this factory yields a NamedConnection, not the
 * TokenStore type that ConnectionFactory consumes.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.connection.NamedConnection;

/**
 * Supplies a NamedConnection through the module's provideTokenStore, given the
 * NorverexApplication. Nothing is cached per get().
 */
public final class SessionFactory implements dagger.internal.Factory<NamedConnection> {
  private final com.norverex.android.di.AppModule2 module;

  private final javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider;

  public SessionFactory(com.norverex.android.di.AppModule2 module,
      javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static SessionFactory create(com.norverex.android.di.AppModule2 module,
      javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider) {
    return new SessionFactory(module, applicationProvider);
  }

  /**
   * Static form for callers that hold the module and application; a null from provideTokenStore
   * throws here.
   */
  public static NamedConnection provideSession(com.norverex.android.di.AppModule2 instance,
      NorverexApplication application) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTokenStore(application));
  }

  @Override
  public NamedConnection get() {
    // The application provider is queried anew on every call, and the module method runs each
    // time.
    return provideSession(module, applicationProvider.get());
  }
}
