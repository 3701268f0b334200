/*
 * Dagger factory that builds a new ABTestingImpl on every get(), pulling a CoroutineScopeProvider,
 * the Application and a ProfileStateSource from its three providers at that moment. create() only
 * stores the providers, while newInstance() calls the constructor directly with ready values.
 */
package com.norverex.android.util;

import android.app.Application;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

public final class ApplicationBoundFactory implements Factory<ABTestingImpl> {
  /**
   * Supplies the CoroutineScopeProvider passed as the first constructor argument.
   */
  private final javax.inject.Provider<CoroutineScopeProvider> profilesProvider;

  private final javax.inject.Provider<Application> applicationProvider;

  /**
   * Supplies the ProfileStateSource passed as the third constructor argument.
   */
  private final javax.inject.Provider<ProfileStateSource> storageProvider;

  public ApplicationBoundFactory(javax.inject.Provider<CoroutineScopeProvider> profilesProvider,
      javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<ProfileStateSource> storageProvider) {
    this.profilesProvider = profilesProvider;
    this.applicationProvider = applicationProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public ABTestingImpl get() {
    // Nothing is cached, so each call resolves all three providers again and returns a fresh
    // object.
    return newInstance(profilesProvider.get(), applicationProvider.get(), storageProvider.get());
  }

  public static ApplicationBoundFactory create(javax.inject.Provider<CoroutineScopeProvider> profilesProvider,
      javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<ProfileStateSource> storageProvider) {
    return new ApplicationBoundFactory(profilesProvider, applicationProvider, storageProvider);
  }

  public static ABTestingImpl newInstance(CoroutineScopeProvider profiles, Application application,
      ProfileStateSource storage) {
    return new ABTestingImpl(profiles, application, storage);
  }
}
