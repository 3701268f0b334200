package com.norverex.android.gui.leaderboards.viewmodel;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import leaderboards.LeaderboardsRepository;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

/**
 * Builds a FragmentLeaderboardsViewModel from six held dependencies. Unlike the drill-down factories, it
 * also needs the presence profile storage and the group repo. Nothing is cached between calls.
 */
public final class LeaderboardProfileViewModelFactory implements dagger.internal.Factory<FragmentLeaderboardsViewModel> {
  private final Provider<NorverexApplication> applicationProvider;

  private final Provider<PresenceProfileStorage> profileStorageProvider;

  private final Provider<GroupRepo> profileRepositoryProvider;

  private final Provider<CharmRepo> storageProvider;

  private final Provider<LeaderboardsRepository> sessionProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public LeaderboardProfileViewModelFactory(Provider<NorverexApplication> applicationProvider,
      Provider<PresenceProfileStorage> profileStorageProvider,
      Provider<GroupRepo> profileRepositoryProvider, Provider<CharmRepo> storageProvider,
      Provider<LeaderboardsRepository> sessionProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.storageProvider = storageProvider;
    this.sessionProvider = sessionProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public FragmentLeaderboardsViewModel get() {
    // All six get() calls run on every call, left to right. The order matches the
    // FragmentLeaderboardsViewModel constructor, which newInstance passes straight through.
    return newInstance(applicationProvider.get(), profileStorageProvider.get(), profileRepositoryProvider.get(), storageProvider.get(), sessionProvider.get(), dispatcherProvider.get());
  }

  /**
   * Gives the same result as calling the constructor and is kept as a static entry point.
   */
  public static LeaderboardProfileViewModelFactory create(
      Provider<NorverexApplication> applicationProvider,
      Provider<PresenceProfileStorage> profileStorageProvider,
      Provider<GroupRepo> profileRepositoryProvider, Provider<CharmRepo> storageProvider,
      Provider<LeaderboardsRepository> sessionProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new LeaderboardProfileViewModelFactory(applicationProvider, profileStorageProvider, profileRepositoryProvider, storageProvider, sessionProvider, dispatcherProvider);
  }

  /**
   * Creates a new FragmentLeaderboardsViewModel each time. Arguments are passed on unchanged, with no null
   * checks.
   */
  public static FragmentLeaderboardsViewModel newInstance(NorverexApplication application,
      PresenceProfileStorage profileStorage, GroupRepo profileRepository, CharmRepo storage,
      LeaderboardsRepository session, CoroutineDispatcher dispatcher) {
    return new FragmentLeaderboardsViewModel(application, profileStorage, profileRepository, storage, session, dispatcher);
  }
}
