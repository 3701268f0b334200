/*
 * Builds ContactableInteractorImpl objects for dependency injection. Each get() resolves a
 * GroupRepo and a PresenceProfileStorage from the two providers and passes them, in that order, to
 * the constructor through newInstance.
 */
package com.norverex.android.util.interactor;

import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageInteractorFactory implements Factory<ContactableInteractorImpl> {

  private final Provider<GroupRepo> profileStoreProvider;
  private final Provider<PresenceProfileStorage> profileDaoProvider;

  public StorageInteractorFactory(Provider<GroupRepo> profileStoreProvider, Provider<PresenceProfileStorage> profileDaoProvider) {
    this.profileStoreProvider = profileStoreProvider;
    this.profileDaoProvider = profileDaoProvider;
  }

  public static StorageInteractorFactory create(Provider<GroupRepo> profileStoreProvider, Provider<PresenceProfileStorage> profileDaoProvider) {
    return new StorageInteractorFactory(profileStoreProvider, profileDaoProvider);
  }

  public static ContactableInteractorImpl newInstance(GroupRepo profileStore, PresenceProfileStorage profileDao) {
    return new ContactableInteractorImpl(profileStore, profileDao);
  }
  @Override
  public ContactableInteractorImpl get() {
    // The GroupRepo provider is asked first; if it throws, the PresenceProfileStorage provider is
    // never called.
    return newInstance(profileStoreProvider.get(), profileDaoProvider.get());
  }
}
