/*
 * Dagger factory for PageDatabase that feeds the NorverexApplication into the ApplicationModule's
 * provideDiscoveryPageDatabase on every get() and returns the result after a null check.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.pages.PageDatabase;

public final class PageDatabaseFactory implements dagger.internal.Factory<PageDatabase> {
  private final com.norverex.android.di.ApplicationModule module;

  private final javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider;

  public PageDatabaseFactory(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static PageDatabaseFactory create(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider) {
    return new PageDatabaseFactory(module, applicationProvider);
  }

  /**
   * The static method and the module method have different names; provideDiscoveryPageDatabase is
   * the one that builds the value.
   */
  public static PageDatabase providePageDatabase(com.norverex.android.di.ApplicationModule instance,
      NorverexApplication application) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideDiscoveryPageDatabase(application));
  }

  @Override
  public PageDatabase get() {
    // Nothing is cached; each call fetches the application and asks the module again.
    return providePageDatabase(module, applicationProvider.get());
  }
}
