package com.norverex.android.gui.leaderboards.viewmodel;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.profiles.storage.GroupRepo;

import leaderboards.LeaderboardsRepository;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Builds a GroupLeaderboardDrillDownViewModel. Unlike the charm drill-down factory, it takes a
 * GroupRepo instead of a CharmRepo.
 */
public final class LeaderboardFilterViewModelFactory implements dagger.internal.Factory<GroupLeaderboardDrillDownViewModel> {
  private final a_2<NorverexApplication> applicationProvider;

  private final a_2<GroupRepo> profileRepositoryProvider;

  private final a_2<LeaderboardsRepository> sessionProvider;

  private final a_2<i0_2> dispatcherProvider;

  public LeaderboardFilterViewModelFactory(a_2<NorverexApplication> applicationProvider,
      a_2<GroupRepo> profileRepositoryProvider,
      a_2<LeaderboardsRepository> sessionProvider,
      a_2<i0_2> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public GroupLeaderboardDrillDownViewModel get() {
    // Resolves all four dependencies on each call, so each get() returns a fresh view model.
    return newInstance(applicationProvider.get(), profileRepositoryProvider.get(), sessionProvider.get(), dispatcherProvider.get());
  }

  public static LeaderboardFilterViewModelFactory create(
      a_2<NorverexApplication> applicationProvider,
      a_2<GroupRepo> profileRepositoryProvider,
      a_2<LeaderboardsRepository> sessionProvider,
      a_2<i0_2> dispatcherProvider) {
    return new LeaderboardFilterViewModelFactory(applicationProvider, profileRepositoryProvider, sessionProvider, dispatcherProvider);
  }

  /**
   * Arguments go through unchanged and unchecked, so a null reaches the view model constructor as
   * it is.
   */
  public static GroupLeaderboardDrillDownViewModel newInstance(NorverexApplication application,
      GroupRepo profileRepository, LeaderboardsRepository session, i0_2 dispatcher) {
    return new GroupLeaderboardDrillDownViewModel(application, profileRepository, session, dispatcher);
  }
}
