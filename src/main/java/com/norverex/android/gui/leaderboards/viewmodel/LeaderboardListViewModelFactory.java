/*
 * Supplies SubscriberLeaderboardViewModel instances through Dagger's Factory interface from five
 * held providers, covering the application, presence profile storage, leaderboards, profile state
 * and a CoroutineDispatcher. get() pulls one value from each provider and passes them to
 * newInstance, which hands them by position to the view model constructor. The factory holds only
 * the providers and keeps no view model, so every get() builds a fresh one. create and the
 * constructor are interchangeable ways to build the factory.
 */
package com.norverex.android.gui.leaderboards.viewmodel;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import leaderboards.LeaderboardsRepository;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class LeaderboardListViewModelFactory implements dagger.internal.Factory<SubscriberLeaderboardViewModel> {
  private final Provider<NorverexApplication> applicationProvider;

  /**
   * The second slot takes a PresenceProfileStorage here, where the group drill-down factory takes
   * a GroupRepo.
   */
  private final Provider<PresenceProfileStorage> profileStorageProvider;

  private final Provider<LeaderboardsRepository> sessionProvider;

  private final Provider<ProfileStateSource> profileManagerProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public LeaderboardListViewModelFactory(Provider<NorverexApplication> applicationProvider,
      Provider<PresenceProfileStorage> profileStorageProvider,
      Provider<LeaderboardsRepository> sessionProvider,
      Provider<ProfileStateSource> profileManagerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.sessionProvider = sessionProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public SubscriberLeaderboardViewModel get() {
    // The ProfileStateSource goes fourth and the dispatcher last. This order must follow the
    // SubscriberLeaderboardViewModel constructor because newInstance forwards the values by position.
    return newInstance(applicationProvider.get(), profileStorageProvider.get(), sessionProvider.get(), profileManagerProvider.get(), dispatcherProvider.get());
  }

  public static LeaderboardListViewModelFactory create(
      Provider<NorverexApplication> applicationProvider,
      Provider<PresenceProfileStorage> profileStorageProvider,
      Provider<LeaderboardsRepository> sessionProvider,
      Provider<ProfileStateSource> profileManagerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new LeaderboardListViewModelFactory(applicationProvider, profileStorageProvider, sessionProvider, profileManagerProvider, dispatcherProvider);
  }

  /**
   * This static entry point skips the providers entirely, so a caller that already holds the five
   * values can build the view model directly. Arguments are forwarded unchanged with no null
   * checks.
   */
  public static SubscriberLeaderboardViewModel newInstance(NorverexApplication application,
      PresenceProfileStorage profileStorage, LeaderboardsRepository session,
      ProfileStateSource profileManager, CoroutineDispatcher dispatcher) {
    return new SubscriberLeaderboardViewModel(application, profileStorage, session, profileManager, dispatcher);
  }
}
