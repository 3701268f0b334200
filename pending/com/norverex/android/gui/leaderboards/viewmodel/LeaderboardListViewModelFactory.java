package com.norverex.android.gui.leaderboards.viewmodel;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import leaderboards.LeaderboardsRepository;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Builds a LeaderboardListViewModel. It is the only leaderboard factory here that takes a
 * ProfileStateSource, and it takes no CharmRepo or GroupRepo.
 */
public final class LeaderboardListViewModelFactory implements dagger.internal.Factory<LeaderboardListViewModel> {
  private final a_2<NorverexApplication> applicationProvider;

  private final a_2<PresenceProfileStorage> profileStorageProvider;

  private final a_2<LeaderboardsRepository> sessionProvider;

  private final a_2<ProfileStateSource> profileManagerProvider;

  private final a_2<i0_2> dispatcherProvider;

  public LeaderboardListViewModelFactory(a_2<NorverexApplication> applicationProvider,
      a_2<PresenceProfileStorage> profileStorageProvider,
      a_2<LeaderboardsRepository> sessionProvider,
      a_2<ProfileStateSource> profileManagerProvider,
      a_2<i0_2> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.sessionProvider = sessionProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public LeaderboardListViewModel get() {
    // The ProfileStateSource goes fourth and the dispatcher last. This order must follow the
    // LeaderboardListViewModel constructor because newInstance forwards the values by position.
    return newInstance(applicationProvider.get(), profileStorageProvider.get(), sessionProvider.get(), profileManagerProvider.get(), dispatcherProvider.get());
  }

  public static LeaderboardListViewModelFactory create(
      a_2<NorverexApplication> applicationProvider,
      a_2<PresenceProfileStorage> profileStorageProvider,
      a_2<LeaderboardsRepository> sessionProvider,
      a_2<ProfileStateSource> profileManagerProvider,
      a_2<i0_2> dispatcherProvider) {
    return new LeaderboardListViewModelFactory(applicationProvider, profileStorageProvider, sessionProvider, profileManagerProvider, dispatcherProvider);
  }

  /**
   * Creates a new view model on every call, and no argument is checked for null.
   */
  public static LeaderboardListViewModel newInstance(NorverexApplication application,
      PresenceProfileStorage profileStorage, LeaderboardsRepository session,
      ProfileStateSource profileManager, i0_2 dispatcher) {
    return new LeaderboardListViewModel(application, profileStorage, session, profileManager, dispatcher);
  }
}
