/*
 * Supplies CharmLeaderboardDrillDownViewModelImpl instances through Dagger's Factory interface
 * from four held providers: the application, a CharmRepo, the LeaderboardsRepository and a
 * CoroutineDispatcher. get() resolves all four left to right, and newInstance passes them
 * unchanged to the view model constructor, so each call makes a new view model. create mirrors the
 * constructor.
 */
package com.norverex.android.gui.leaderboards.viewmodel;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.charm.storage.CharmRepo;

import leaderboards.LeaderboardsRepository;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class LeaderboardViewModelFactory implements dagger.internal.Factory<CharmLeaderboardDrillDownViewModelImpl> {
  private final Provider<NorverexApplication> applicationProvider;

  /**
   * The CharmRepo sits second, the slot where the group drill-down factory takes a GroupRepo.
   * Because every provider here has a different type argument, a reordered argument list fails to
   * compile instead of silently swapping values.
   */
  private final Provider<CharmRepo> storageProvider;

  private final Provider<LeaderboardsRepository> sessionProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public LeaderboardViewModelFactory(Provider<NorverexApplication> applicationProvider,
      Provider<CharmRepo> storageProvider, Provider<LeaderboardsRepository> sessionProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.storageProvider = storageProvider;
    this.sessionProvider = sessionProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public CharmLeaderboardDrillDownViewModelImpl get() {
    return newInstance(applicationProvider.get(), storageProvider.get(), sessionProvider.get(), dispatcherProvider.get());
  }

  public static LeaderboardViewModelFactory create(
      Provider<NorverexApplication> applicationProvider, Provider<CharmRepo> storageProvider,
      Provider<LeaderboardsRepository> sessionProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new LeaderboardViewModelFactory(applicationProvider, storageProvider, sessionProvider, dispatcherProvider);
  }

  /**
   * Arguments go through without null checks.
   */
  public static CharmLeaderboardDrillDownViewModelImpl newInstance(NorverexApplication application,
      CharmRepo storage, LeaderboardsRepository session, CoroutineDispatcher dispatcher) {
    return new CharmLeaderboardDrillDownViewModelImpl(application, storage, session, dispatcher);
  }
}
