/*
 * Exposes a LoggedInUserImpl, fetched from its provider, as a ProfileStateSource through
 * ApplicationModule.provideLoggedInUser. get() resolves the implementation on each call and
 * delegates to newInstance.
 */
package com.norverex.android.di;

import com.norverex.android.base.profiles.LoggedInUserImpl;
import com.norverex.android.base.profiles.ProfileStateSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileFactory_Factory implements Factory<ProfileStateSource> {
  private final ApplicationModule module;

  /**
   * Supplies the concrete implementation. Code that uses this factory only sees the
   * ProfileStateSource type.
   */
  private final Provider<LoggedInUserImpl> profileStoreProvider;

  public ProfileFactory_Factory(ApplicationModule module,
      Provider<LoggedInUserImpl> profileStoreProvider) {
    this.module = module;
    this.profileStoreProvider = profileStoreProvider;
  }

  @Override
  public ProfileStateSource get() {
    return newInstance(module, profileStoreProvider.get());
  }

  public static ProfileFactory_Factory create(ApplicationModule module,
      Provider profileStoreProvider) {
    return new ProfileFactory_Factory(module, profileStoreProvider);
  }

  public static ProfileStateSource newInstance(ApplicationModule module,
      LoggedInUserImpl loggedInUser) {
    // The module method receives the concrete LoggedInUserImpl and returns a ProfileStateSource. A
    // null return throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideLoggedInUser(loggedInUser));
  }
}
