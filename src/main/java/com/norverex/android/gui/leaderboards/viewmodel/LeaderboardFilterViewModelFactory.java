/*
 * Supplies GroupLeaderboardDrillDownViewModelImpl instances through Dagger's Factory interface
 * from four held providers: the application, a GroupRepo, the LeaderboardsRepository and a
 * CoroutineDispatcher. get() resolves each provider and hands the four values to newInstance,
 * which calls the view model constructor. create is a static shortcut for the constructor.
 * newInstance can also be called directly with values already built, without going through the
 * providers.
 */
package com.norverex.android.gui.leaderboards.viewmodel;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.profiles.storage.GroupRepo;

import leaderboards.LeaderboardsRepository;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class LeaderboardFilterViewModelFactory implements dagger.internal.Factory<GroupLeaderboardDrillDownViewModelImpl> {
  private final Provider<NorverexApplication> applicationProvider;

  private final Provider<GroupRepo> profileRepositoryProvider;

  private final Provider<LeaderboardsRepository> sessionProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public LeaderboardFilterViewModelFactory(Provider<NorverexApplication> applicationProvider,
      Provider<GroupRepo> profileRepositoryProvider,
      Provider<LeaderboardsRepository> sessionProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public GroupLeaderboardDrillDownViewModelImpl get() {
    // Java evaluates these arguments left to right, so the providers are queried in constructor
    // order on every call. No result is kept between calls, so each get() yields a new view model.
    return newInstance(applicationProvider.get(), profileRepositoryProvider.get(), sessionProvider.get(), dispatcherProvider.get());
  }

  public static LeaderboardFilterViewModelFactory create(
      Provider<NorverexApplication> applicationProvider,
      Provider<GroupRepo> profileRepositoryProvider,
      Provider<LeaderboardsRepository> sessionProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new LeaderboardFilterViewModelFactory(applicationProvider, profileRepositoryProvider, sessionProvider, dispatcherProvider);
  }

  public static GroupLeaderboardDrillDownViewModelImpl newInstance(NorverexApplication application,
      GroupRepo profileRepository, LeaderboardsRepository session, CoroutineDispatcher dispatcher) {
    return new GroupLeaderboardDrillDownViewModelImpl(application, profileRepository, session, dispatcher);
  }
}
