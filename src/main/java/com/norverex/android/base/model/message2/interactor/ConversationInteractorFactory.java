/*
 * Dagger factory that builds a ContactableHashInteractor from a group repository and a presence
 * profile storage, each taken from its own Provider. The static create method wraps the two
 * providers. newInstance builds an instance from dependencies already in hand. get resolves both
 * providers on every call, so each call yields a new interactor.
 */
package com.norverex.android.base.model.message2.interactor;

import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import dagger.internal.Factory;

public final class ConversationInteractorFactory implements Factory<ContactableHashInteractor> {
  private final javax.inject.Provider<GroupRepo> profileProvider;

  private final javax.inject.Provider<PresenceProfileStorage> settingsProvider;

  public ConversationInteractorFactory(
      javax.inject.Provider<GroupRepo> profileProvider,
      javax.inject.Provider<PresenceProfileStorage> settingsProvider) {
    this.profileProvider = profileProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ConversationInteractorFactory create(
      javax.inject.Provider<GroupRepo> profileProvider,
      javax.inject.Provider<PresenceProfileStorage> settingsProvider) {
    return new ConversationInteractorFactory(profileProvider, settingsProvider);
  }

  public static ContactableHashInteractor newInstance(GroupRepo profileStorage,
      PresenceProfileStorage settings) {
    return new ContactableHashInteractor(profileStorage, settings);
  }

  @Override
  public ContactableHashInteractor get() {
    // Resolves the repository before the presence storage, in the constructor's argument order.
    return newInstance(profileProvider.get(), settingsProvider.get());
  }
}
