package com.norverex.android.di;

import com.norverex.android.base.profiles.LoggedInUserImpl;
import com.norverex.android.base.profiles.ProfileStateSource;
import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * Returns the ProfileStateSource that module.provideLoggedInUser makes from a LoggedInUserImpl;
 * the provider is read once per get() and nothing is cached.
 */
public final class ProfileFactory_Factory implements e_2<ProfileStateSource> {
  private final ApplicationModule module;

  private final q8.a_2<LoggedInUserImpl> profileStoreProvider;

  public ProfileFactory_Factory(ApplicationModule module,
      q8.a_2<LoggedInUserImpl> profileStoreProvider) {
    this.module = module;
    this.profileStoreProvider = profileStoreProvider;
  }

  @Override
  public ProfileStateSource get() {
    return newInstance(module, profileStoreProvider.get());
  }

  public static ProfileFactory_Factory create(ApplicationModule module,
      q8.a_2 profileStoreProvider) {
    return new ProfileFactory_Factory(module, profileStoreProvider);
  }

  public static ProfileStateSource newInstance(ApplicationModule module,
      LoggedInUserImpl loggedInUser) {
    return h_2.f(module.provideLoggedInUser(loggedInUser));
  }
}
