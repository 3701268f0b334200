/*
 * Dagger factory for a String: each get() pulls the Application from its provider and passes it to
 * the module's provideAppName, returning that value after a null check.
 */
package com.norverex.android.di;

import android.app.Application;

public final class ApplicationStringFactory implements dagger.internal.Factory<String> {
  private final com.norverex.android.di.AppModule2 module;

  private final javax.inject.Provider<android.app.Application> applicationProvider;

  public ApplicationStringFactory(com.norverex.android.di.AppModule2 module,
      javax.inject.Provider<android.app.Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static ApplicationStringFactory create(com.norverex.android.di.AppModule2 module,
      javax.inject.Provider<android.app.Application> applicationProvider) {
    return new ApplicationStringFactory(module, applicationProvider);
  }

  /**
   * Static form of the provision, usable without a factory instance when the caller already holds
   * the module and Application.
   */
  public static String provideString(com.norverex.android.di.AppModule2 instance, Application application) {
    // A null from provideAppName throws here rather than reaching the caller.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAppName(application));
  }

  @Override
  public String get() {
    return provideString(module, applicationProvider.get());
  }
}
