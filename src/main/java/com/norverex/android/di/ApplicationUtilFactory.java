/*
 * Wraps AppModule2.provideAccountManager as a provider of AccountStore. The constructor or create
 * stores the module and the application provider, and get() feeds the current application into the
 * static provideApplicationUtil.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.util.AccountStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies AccountStore from AppModule2.provideAccountManager, reading the NorverexApplication
 * provider on every get(). Nothing is cached here.
 */
public final class ApplicationUtilFactory implements Factory<AccountStore> {
  private final AppModule2 module;

  private final Provider<NorverexApplication> applicationProvider;

  public ApplicationUtilFactory(AppModule2 module,
      Provider<NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AccountStore get() {
    // get() goes through the static method rather than calling the module itself, so the null
    // check in provideApplicationUtil covers both paths.
    return provideApplicationUtil(module, applicationProvider.get());
  }

  public static ApplicationUtilFactory create(AppModule2 module,
      Provider<NorverexApplication> applicationProvider) {
    return new ApplicationUtilFactory(module, applicationProvider);
  }

  public static AccountStore provideApplicationUtil(AppModule2 instance,
      NorverexApplication application) {
    // Throws NullPointerException if provideAccountManager returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountManager(application));
  }
}
