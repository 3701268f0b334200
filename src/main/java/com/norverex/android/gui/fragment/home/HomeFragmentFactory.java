/*
 * Builds a HomeViewModel from ten dependency providers. The constructor and the static create
 * method only store the providers, and nothing is resolved until get(). get() asks each provider
 * for one value and passes the values to newInstance, which calls the HomeViewModel constructor.
 * Each get() call therefore constructs a new view model, and whether the dependencies inside it
 * are shared depends on the providers.
 */
package com.norverex.android.gui.fragment.home;

import android.app.Application;

import com.norverex.android.base.achievements.AchievementRepository2;
import com.norverex.android.base.model.newsfeed.NewsFeedRepository;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.CreditBalanceRepo;
import com.norverex.android.gui.util.PresenceChanger;

import dagger.internal.Factory;

import leaderboards.LeaderboardsRepository;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class HomeFragmentFactory implements Factory<HomeViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<PresenceProfileStorage> storageProvider;

  /**
   * Field names here do not follow the types they hold: this one supplies the GroupRepo,
   * storageProvider supplies the PresenceProfileStorage, and the next one supplies the
   * LeaderboardsRepository.
   */
  private final Provider<GroupRepo> profileStorageProvider;

  private final Provider<LeaderboardsRepository> subscriptionProvider;

  private final Provider<ProfileStateSource> profileProvider;

  /**
   * Supplies the CreditBalanceRepo, the sixth constructor argument, even though its name is close
   * to subscriptionProvider.
   */
  private final Provider<CreditBalanceRepo> subscriptionsProvider;

  private final Provider<PresenceChanger.PresenceChangerFactory> feedProvider;

  private final Provider<NewsFeedRepository> newsfeedProvider;

  private final Provider<AchievementRepository2> achievementsProvider;

  /**
   * Supplies a CoroutineDispatcher, not a scope, and it is the last constructor argument.
   */
  private final Provider<CoroutineDispatcher> coroutineScopeProvider;

  public HomeFragmentFactory(Provider<Application> applicationProvider,
      Provider<PresenceProfileStorage> storageProvider,
      Provider<GroupRepo> profileStorageProvider,
      Provider<LeaderboardsRepository> subscriptionProvider,
      Provider<ProfileStateSource> profileProvider,
      Provider<CreditBalanceRepo> subscriptionsProvider,
      Provider<PresenceChanger.PresenceChangerFactory> feedProvider,
      Provider<NewsFeedRepository> newsfeedProvider,
      Provider<AchievementRepository2> achievementsProvider,
      Provider<CoroutineDispatcher> coroutineScopeProvider) {
    // No provider is null-checked. A null one fails with a NullPointerException only when get()
    // calls it.
    this.applicationProvider = applicationProvider;
    this.storageProvider = storageProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.subscriptionProvider = subscriptionProvider;
    this.profileProvider = profileProvider;
    this.subscriptionsProvider = subscriptionsProvider;
    this.feedProvider = feedProvider;
    this.newsfeedProvider = newsfeedProvider;
    this.achievementsProvider = achievementsProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  public static HomeFragmentFactory create(Provider<Application> applicationProvider,
      Provider<PresenceProfileStorage> storageProvider,
      Provider<GroupRepo> profileStorageProvider,
      Provider<LeaderboardsRepository> subscriptionProvider,
      Provider<ProfileStateSource> profileProvider,
      Provider<CreditBalanceRepo> subscriptionsProvider,
      Provider<PresenceChanger.PresenceChangerFactory> feedProvider,
      Provider<NewsFeedRepository> newsfeedProvider,
      Provider<AchievementRepository2> achievementsProvider,
      Provider<CoroutineDispatcher> coroutineScopeProvider) {
    return new HomeFragmentFactory(applicationProvider, storageProvider, profileStorageProvider, subscriptionProvider, profileProvider, subscriptionsProvider, feedProvider, newsfeedProvider, achievementsProvider, coroutineScopeProvider);
  }

  /**
   * Arguments are passed by position, so the ten parameters must match the HomeViewModel
   * constructor order. The parameter names are not a guide to the types; for example,
   * subscriptionManager holds a LeaderboardsRepository.
   */
  public static HomeViewModel newInstance(Application application, PresenceProfileStorage storage,
      GroupRepo profileStorage, LeaderboardsRepository subscriptionManager,
      ProfileStateSource profile, CreditBalanceRepo subscriptions,
      PresenceChanger.PresenceChangerFactory feed, NewsFeedRepository newsfeed,
      AchievementRepository2 achievements, CoroutineDispatcher coroutineScope) {
    return new HomeViewModel(application, storage, profileStorage, subscriptionManager, profile, subscriptions, feed, newsfeed, achievements, coroutineScope);
  }

  @Override
  public HomeViewModel get() {
    // Java evaluates arguments left to right, so the providers are called in constructor order,
    // from applicationProvider to coroutineScopeProvider, before the view model is constructed. A
    // provider that throws stops the call before the later providers run.
    return newInstance(applicationProvider.get(), storageProvider.get(), profileStorageProvider.get(), subscriptionProvider.get(), profileProvider.get(), subscriptionsProvider.get(), feedProvider.get(), newsfeedProvider.get(), achievementsProvider.get(), coroutineScopeProvider.get());
  }
}
