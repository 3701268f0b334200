/*
 * Builds ContactableCacheImpl objects for a given coroutine scope and group id, taking the
 * remaining constructor arguments from five injected providers. The constructor and the static
 * create only store the providers; nothing is fetched until get runs. Each get call asks every
 * provider for a value and casts it to the type the constructor declares for that provider. It
 * then passes all seven values to newInstance, which calls the ContactableCacheImpl constructor in
 * the same order. DelegatingFactory calls get once for each createCache request.
 */
package com.norverex.android.gui.util;

import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class ObjectFactory {
  /**
   * The fields use raw Provider types, so get has to cast each result. The typed constructor
   * parameters give what each one holds, in order: dispatcher, PresenceProfileStorage, CharmRepo,
   * GroupRepo and ProfileStateSource.
   */
  private final javax.inject.Provider dispatcherProvider;

  private final javax.inject.Provider storageProvider;

  private final javax.inject.Provider charmStorageProvider;

  private final javax.inject.Provider profileStorageProvider;

  private final javax.inject.Provider profileProvider;

  public ObjectFactory(javax.inject.Provider<CoroutineDispatcher> dispatcherProvider, javax.inject.Provider<PresenceProfileStorage> storageProvider,
      javax.inject.Provider<CharmRepo> charmStorageProvider, javax.inject.Provider<GroupRepo> profileStorageProvider,
      javax.inject.Provider<ProfileStateSource> profileProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.storageProvider = storageProvider;
    this.charmStorageProvider = charmStorageProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.profileProvider = profileProvider;
  }

  /**
   * Takes raw providers, so a provider of the wrong type fails only later, with a
   * ClassCastException in get.
   */
  public static ObjectFactory create(javax.inject.Provider dispatcherProvider, javax.inject.Provider storageProvider,
      javax.inject.Provider charmStorageProvider, javax.inject.Provider profileStorageProvider, javax.inject.Provider profileProvider) {
    return new ObjectFactory(dispatcherProvider, storageProvider, charmStorageProvider, profileStorageProvider, profileProvider);
  }

  public static ContactableCacheImpl newInstance(CoroutineScope coroutineScope, long groupId,
      CoroutineDispatcher dispatcher, PresenceProfileStorage storage, CharmRepo charmRepo,
      GroupRepo groupRepo, ProfileStateSource profileStateSource) {
    return new ContactableCacheImpl(coroutineScope, groupId, dispatcher, storage, charmRepo, groupRepo, profileStateSource);
  }

  /**
   * Every call invokes each provider's get; whether that gives a fresh or a shared dependency
   * depends on how the provider is bound.
   */
  public ContactableCacheImpl get(CoroutineScope coroutineScope, long groupId) {
    return newInstance(coroutineScope, groupId, (CoroutineDispatcher) dispatcherProvider.get(), (PresenceProfileStorage) storageProvider.get(), (CharmRepo) charmStorageProvider.get(), (GroupRepo) profileStorageProvider.get(), (ProfileStateSource) profileProvider.get());
  }
}
