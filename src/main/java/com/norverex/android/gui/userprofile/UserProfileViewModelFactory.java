/*
 * Builds UserProfileViewModelImpl objects for Dagger from fifteen dependencies. The constructor
 * stores one Provider per dependency. get asks each Provider for a value and passes them all to
 * newInstance, which calls the view model constructor in the same order. create is a static alias
 * for the constructor, and newInstance can also be called directly with ready values, bypassing
 * the Providers.
 */
package com.norverex.android.gui.userprofile;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.achievements.AchievementRepository2;
import com.norverex.android.base.charm.CharmManager;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.gui.chat.StringResolver;
import com.norverex.core.controller.contactlist.ContactListService;

import javax.inject.Provider;

public final class UserProfileViewModelFactory implements dagger.internal.Factory<UserProfileViewModelImpl> {
  private final Provider<NorverexApplication> appProvider;

  private final Provider<PresenceProfileStorage> profileStorageProvider;

  /**
   * Field names do not follow types here: subscriptionsProvider holds the ContactListRepo and
   * subscriptionProvider holds the BlockedListRepo.
   */
  private final Provider<ContactListRepo> subscriptionsProvider;

  private final Provider<BlockedListRepo> subscriptionProvider;

  /**
   * Supplies a StringResolver, which is passed to the view model as chatStore.
   */
  private final Provider<StringResolver> chatProvider;

  private final Provider<CharmRepo> charmStorageProvider;

  private final Provider<ProfileStateSource> profileProvider;

  /**
   * Supplies the AddToContactListInteractor; in newInstance the matching parameter is called
   * viewModel.
   */
  private final Provider<AddToContactListInteractor> viewModelProvider;

  /**
   * Supplies the RemoveFromContactListInteractor, which is passed on as navigator.
   */
  private final Provider<RemoveFromContactListInteractor> navProvider;

  /**
   * Supplies the CanUpgradeToPremiumInteractor, which is passed on as helper.
   */
  private final Provider<CanUpgradeToPremiumInteractor> helperProvider;

  private final Provider<CharmManager> charmStoreProvider;

  /**
   * ContactListService is a different type from the ContactListRepo held in subscriptionsProvider;
   * both are passed.
   */
  private final Provider<ContactListService> contactListProvider;

  private final Provider<AchievementRepository2> achievementsProvider;

  private final Provider<FavoriteManager> favoritesProvider;

  /**
   * Supplies the InfoSheetCallbacks passed as eventLogger, last in every argument list.
   */
  private final Provider<InfoSheetCallbacks> eventProvider;

  /**
   * Keeps the Providers without calling them or checking for null, so no dependency is built until
   * get runs.
   */
  public UserProfileViewModelFactory(
      Provider<NorverexApplication> appProvider,
      Provider<PresenceProfileStorage> profileStorageProvider,
      Provider<ContactListRepo> subscriptionsProvider,
      Provider<BlockedListRepo> subscriptionProvider,
      Provider<StringResolver> chatProvider,
      Provider<CharmRepo> charmStorageProvider,
      Provider<ProfileStateSource> profileProvider,
      Provider<AddToContactListInteractor> viewModelProvider, Provider<RemoveFromContactListInteractor> navProvider,
      Provider<CanUpgradeToPremiumInteractor> helperProvider,
      Provider<CharmManager> charmStoreProvider, Provider<ContactListService> contactListProvider,
      Provider<AchievementRepository2> achievementsProvider,
      Provider<FavoriteManager> favoritesProvider, Provider<InfoSheetCallbacks> eventProvider) {
    this.appProvider = appProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.subscriptionsProvider = subscriptionsProvider;
    this.subscriptionProvider = subscriptionProvider;
    this.chatProvider = chatProvider;
    this.charmStorageProvider = charmStorageProvider;
    this.profileProvider = profileProvider;
    this.viewModelProvider = viewModelProvider;
    this.navProvider = navProvider;
    this.helperProvider = helperProvider;
    this.charmStoreProvider = charmStoreProvider;
    this.contactListProvider = contactListProvider;
    this.achievementsProvider = achievementsProvider;
    this.favoritesProvider = favoritesProvider;
    this.eventProvider = eventProvider;
  }

  @Override
  public UserProfileViewModelImpl get() {
    // Java evaluates the arguments left to right, so the fifteen Providers are queried in field
    // order on every call. An exception from one stops the rest, and no view model is built. Each
    // successful call constructs a new view model.
    return newInstance(appProvider.get(), profileStorageProvider.get(), subscriptionsProvider.get(), subscriptionProvider.get(), chatProvider.get(), charmStorageProvider.get(), profileProvider.get(), viewModelProvider.get(), navProvider.get(), helperProvider.get(), charmStoreProvider.get(), contactListProvider.get(), achievementsProvider.get(), favoritesProvider.get(), eventProvider.get());
  }

  /**
   * Has the same effect as the public constructor, with parameters in the same order.
   */
  public static UserProfileViewModelFactory create(
      Provider<NorverexApplication> appProvider,
      Provider<PresenceProfileStorage> profileStorageProvider,
      Provider<ContactListRepo> subscriptionsProvider,
      Provider<BlockedListRepo> subscriptionProvider,
      Provider<StringResolver> chatProvider,
      Provider<CharmRepo> charmStorageProvider,
      Provider<ProfileStateSource> profileProvider,
      Provider<AddToContactListInteractor> viewModelProvider, Provider<RemoveFromContactListInteractor> navProvider,
      Provider<CanUpgradeToPremiumInteractor> helperProvider,
      Provider<CharmManager> charmStoreProvider, Provider<ContactListService> contactListProvider,
      Provider<AchievementRepository2> achievementsProvider,
      Provider<FavoriteManager> favoritesProvider, Provider<InfoSheetCallbacks> eventProvider) {
    return new UserProfileViewModelFactory(appProvider, profileStorageProvider, subscriptionsProvider, subscriptionProvider, chatProvider, charmStorageProvider, profileProvider, viewModelProvider, navProvider, helperProvider, charmStoreProvider, contactListProvider, achievementsProvider, favoritesProvider, eventProvider);
  }

  /**
   * Parameter names differ from the factory's field names, e.g. viewModel is the
   * AddToContactListInteractor and navigator is the RemoveFromContactListInteractor; position, not
   * name, decides where each value lands.
   */
  public static UserProfileViewModelImpl newInstance(NorverexApplication app,
      PresenceProfileStorage presenceStorageProvider, ContactListRepo subscriptions,
      BlockedListRepo subscriptionRepository, StringResolver chatStore, CharmRepo charmStorage,
      ProfileStateSource profileSource, AddToContactListInteractor viewModel,
      RemoveFromContactListInteractor navigator, CanUpgradeToPremiumInteractor helper,
      CharmManager charmStore, ContactListService contactListController,
      AchievementRepository2 achievementStore, FavoriteManager favoritesController,
      InfoSheetCallbacks eventLogger) {
    // Values are forwarded unchanged and in the order received; nothing is null-checked here.
    return new UserProfileViewModelImpl(app, presenceStorageProvider, subscriptions, subscriptionRepository, chatStore, charmStorage, profileSource, viewModel, navigator, helper, charmStore, contactListController, achievementStore, favoritesController, eventLogger);
  }
}
