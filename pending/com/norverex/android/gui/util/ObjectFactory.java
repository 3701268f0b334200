package com.norverex.android.gui.util;

import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import kotlinx.coroutines.i0_2;
import kotlinx.coroutines.m0_2;

/**
 * Builds ContactableCacheImpl instances, fetching every dependency from its provider again on each
 * get call.
 */
public final class ObjectFactory {
  private final q8.a_2 dispatcherProvider;

  private final q8.a_2 storageProvider;

  private final q8.a_2 charmStorageProvider;

  private final q8.a_2 profileStorageProvider;

  private final q8.a_2 profileProvider;

  public ObjectFactory(q8.a_2<i0_2> dispatcherProvider, q8.a_2<PresenceProfileStorage> storageProvider,
      q8.a_2<CharmRepo> charmStorageProvider, q8.a_2<GroupRepo> profileStorageProvider,
      q8.a_2<ProfileStateSource> profileProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.storageProvider = storageProvider;
    this.charmStorageProvider = charmStorageProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.profileProvider = profileProvider;
  }

  /**
   * Takes raw providers, so a provider of the wrong type only shows up as a ClassCastException in
   * get.
   */
  public static ObjectFactory create(q8.a_2 dispatcherProvider, q8.a_2 storageProvider,
      q8.a_2 charmStorageProvider, q8.a_2 profileStorageProvider, q8.a_2 profileProvider) {
    return new ObjectFactory(dispatcherProvider, storageProvider, charmStorageProvider, profileStorageProvider, profileProvider);
  }

  public static ContactableCacheImpl newInstance(m0_2 coroutineScope, long groupId,
      i0_2 dispatcher, PresenceProfileStorage storage, CharmRepo charmRepo,
      GroupRepo groupRepo, ProfileStateSource profileStateSource) {
    return new ContactableCacheImpl(coroutineScope, groupId, dispatcher, storage, charmRepo, groupRepo, profileStateSource);
  }

  /**
   * Argument order must match ContactableCacheImpl's constructor. profileStorageProvider supplies
   * the GroupRepo and profileProvider the ProfileStateSource.
   */
  public ContactableCacheImpl get(m0_2 coroutineScope, long groupId) {
    return newInstance(coroutineScope, groupId, (i0_2) dispatcherProvider.get(), (PresenceProfileStorage) storageProvider.get(), (CharmRepo) charmStorageProvider.get(), (GroupRepo) profileStorageProvider.get(), (ProfileStateSource) profileProvider.get());
  }
}
