package com.norverex.android.gui.leaderboards.viewmodel;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.charm.storage.CharmRepo;

import leaderboards.LeaderboardsRepository;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Builds a CharmLeaderboardDrillDownViewModelImpl from four held dependencies. Nothing is cached,
 * so every get() yields a new view model.
 */
public final class LeaderboardViewModelFactory implements dagger.internal.Factory<CharmLeaderboardDrillDownViewModelImpl> {
  private final a_2<NorverexApplication> applicationProvider;

  private final a_2<CharmRepo> storageProvider;

  private final a_2<LeaderboardsRepository> sessionProvider;

  private final a_2<i0_2> dispatcherProvider;

  public LeaderboardViewModelFactory(a_2<NorverexApplication> applicationProvider,
      a_2<CharmRepo> storageProvider, a_2<LeaderboardsRepository> sessionProvider,
      a_2<i0_2> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.storageProvider = storageProvider;
    this.sessionProvider = sessionProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public CharmLeaderboardDrillDownViewModelImpl get() {
    // Each dependency's get() runs on every call, left to right, in the view model constructor's
    // parameter order.
    return newInstance(applicationProvider.get(), storageProvider.get(), sessionProvider.get(), dispatcherProvider.get());
  }

  public static LeaderboardViewModelFactory create(
      a_2<NorverexApplication> applicationProvider, a_2<CharmRepo> storageProvider,
      a_2<LeaderboardsRepository> sessionProvider,
      a_2<i0_2> dispatcherProvider) {
    return new LeaderboardViewModelFactory(applicationProvider, storageProvider, sessionProvider, dispatcherProvider);
  }

  /**
   * Static so that code already holding the four dependencies can build the view model without a
   * factory instance.
   */
  public static CharmLeaderboardDrillDownViewModelImpl newInstance(NorverexApplication application,
      CharmRepo storage, LeaderboardsRepository session, i0_2 dispatcher) {
    return new CharmLeaderboardDrillDownViewModelImpl(application, storage, session, dispatcher);
  }
}
