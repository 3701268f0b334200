package com.norverex.android.gui.leaderboards.viewmodel;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import leaderboards.LeaderboardsRepository;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Builds a LeaderboardsViewModel from six held dependencies. Unlike the drill-down factories, it
 * also needs the presence profile storage and the group repo. Nothing is cached between calls.
 */
public final class LeaderboardProfileViewModelFactory implements dagger.internal.Factory<LeaderboardsViewModel> {
  private final a_2<NorverexApplication> applicationProvider;

  private final a_2<PresenceProfileStorage> profileStorageProvider;

  private final a_2<GroupRepo> profileRepositoryProvider;

  private final a_2<CharmRepo> storageProvider;

  private final a_2<LeaderboardsRepository> sessionProvider;

  private final a_2<i0_2> dispatcherProvider;

  public LeaderboardProfileViewModelFactory(a_2<NorverexApplication> applicationProvider,
      a_2<PresenceProfileStorage> profileStorageProvider,
      a_2<GroupRepo> profileRepositoryProvider, a_2<CharmRepo> storageProvider,
      a_2<LeaderboardsRepository> sessionProvider,
      a_2<i0_2> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.storageProvider = storageProvider;
    this.sessionProvider = sessionProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public LeaderboardsViewModel get() {
    // All six get() calls run on every call, left to right. The order matches the
    // LeaderboardsViewModel constructor, which newInstance passes straight through.
    return newInstance(applicationProvider.get(), profileStorageProvider.get(), profileRepositoryProvider.get(), storageProvider.get(), sessionProvider.get(), dispatcherProvider.get());
  }

  /**
   * Gives the same result as calling the constructor and is kept as a static entry point.
   */
  public static LeaderboardProfileViewModelFactory create(
      a_2<NorverexApplication> applicationProvider,
      a_2<PresenceProfileStorage> profileStorageProvider,
      a_2<GroupRepo> profileRepositoryProvider, a_2<CharmRepo> storageProvider,
      a_2<LeaderboardsRepository> sessionProvider,
      a_2<i0_2> dispatcherProvider) {
    return new LeaderboardProfileViewModelFactory(applicationProvider, profileStorageProvider, profileRepositoryProvider, storageProvider, sessionProvider, dispatcherProvider);
  }

  /**
   * Creates a new LeaderboardsViewModel each time. Arguments are passed on unchanged, with no null
   * checks.
   */
  public static LeaderboardsViewModel newInstance(NorverexApplication application,
      PresenceProfileStorage profileStorage, GroupRepo profileRepository, CharmRepo storage,
      LeaderboardsRepository session, i0_2 dispatcher) {
    return new LeaderboardsViewModel(application, profileStorage, profileRepository, storage, session, dispatcher);
  }
}
