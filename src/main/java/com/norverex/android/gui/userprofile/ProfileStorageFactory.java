/*
 * Builds CanUpgradeToPremiumInteractorImpl from a PresenceProfileStorage for Dagger. create wraps
 * the provider, and get pulls a storage from it and hands it to newInstance, which calls the
 * constructor.
 */
package com.norverex.android.gui.userprofile;

import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileStorageFactory implements Factory<CanUpgradeToPremiumInteractorImpl> {
  private final Provider<PresenceProfileStorage> presenceProfileStorageProvider;

  public ProfileStorageFactory(Provider<PresenceProfileStorage> presenceProfileStorageProvider) {
    this.presenceProfileStorageProvider = presenceProfileStorageProvider;
  }

  public static ProfileStorageFactory create(
      Provider<PresenceProfileStorage> presenceProfileStorageProvider) {
    return new ProfileStorageFactory(presenceProfileStorageProvider);
  }

  public static CanUpgradeToPremiumInteractorImpl newInstance(
      PresenceProfileStorage presenceProfileStorage) {
    return new CanUpgradeToPremiumInteractorImpl(presenceProfileStorage);
  }

  @Override
  public CanUpgradeToPremiumInteractorImpl get() {
    return newInstance(presenceProfileStorageProvider.get());
  }
}
