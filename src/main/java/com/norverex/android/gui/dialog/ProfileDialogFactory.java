/*
 * A Dagger Factory that builds AudioSlotActionBottomSheetViewModelImpl from twelve providers, one
 * for each constructor argument. The constructor stores the providers and create is a static
 * shortcut to it. newInstance calls the view model constructor with values already resolved. get
 * links the two by asking each provider for a value on every call and passing the results to
 * newInstance. The fields are raw Provider, so get casts each result to the type the constructor
 * declares.
 */
package com.norverex.android.gui.dialog;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;
import com.norverex.android.gui.util.ExpiringCacheFactory;
import com.norverex.core.controller.contactlist.ContactListService;

import app.analytics.InfoSheetCallbacks;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class ProfileDialogFactory implements Factory<AudioSlotActionBottomSheetViewModelImpl> {
  private final Provider applicationProvider;

  private final Provider profileManagerProvider;

  private final Provider profileStorageProvider;

  private final Provider subscriptionsProvider;

  private final Provider subscriptionManagerProvider;

  private final Provider subscriptionRepoProvider;

  private final Provider subscriptionServiceProvider;

  private final Provider favoritesProvider;

  private final Provider contactListProvider;

  private final Provider utilsProvider;

  private final Provider scopeProvider;

  private final Provider dataProvider;

  /**
   * Order is positional and must match newInstance and the view model constructor. Several names
   * do not match their types: subscriptionsProvider gives GroupMemberListRepo,
   * subscriptionManagerProvider ContactListRepo, subscriptionRepoProvider BlockedListRepo,
   * subscriptionServiceProvider GroupListRepo, utilsProvider ExpiringCacheFactory and
   * scopeProvider a CoroutineDispatcher.
   */
  public ProfileDialogFactory(Provider<NorverexApplication> applicationProvider,
      Provider<ProfileStateSource> profileManagerProvider,
      Provider<PresenceProfileStorage> profileStorageProvider,
      Provider<GroupMemberListRepo> subscriptionsProvider,
      Provider<ContactListRepo> subscriptionManagerProvider,
      Provider<BlockedListRepo> subscriptionRepoProvider,
      Provider<GroupListRepo> subscriptionServiceProvider,
      Provider<FavoriteManager> favoritesProvider,
      Provider<ContactListService> contactListProvider,
      Provider<ExpiringCacheFactory> utilsProvider, Provider<CoroutineDispatcher> scopeProvider,
      Provider<InfoSheetCallbacks> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.subscriptionsProvider = subscriptionsProvider;
    this.subscriptionManagerProvider = subscriptionManagerProvider;
    this.subscriptionRepoProvider = subscriptionRepoProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.favoritesProvider = favoritesProvider;
    this.contactListProvider = contactListProvider;
    this.utilsProvider = utilsProvider;
    this.scopeProvider = scopeProvider;
    this.dataProvider = dataProvider;
  }

  /**
   * Takes raw providers, so the compiler cannot check what each one yields. A provider in the
   * wrong slot is only caught by the matching cast in get, as a ClassCastException.
   */
  public static ProfileDialogFactory create(Provider applicationProvider,
      Provider profileManagerProvider,
      Provider profileStorageProvider,
      Provider subscriptionsProvider,
      Provider subscriptionManagerProvider,
      Provider subscriptionRepoProvider,
      Provider subscriptionServiceProvider,
      Provider favoritesProvider,
      Provider contactListProvider,
      Provider utilsProvider, Provider scopeProvider,
      Provider dataProvider) {
    return new ProfileDialogFactory(applicationProvider, profileManagerProvider, profileStorageProvider, subscriptionsProvider, subscriptionManagerProvider, subscriptionRepoProvider, subscriptionServiceProvider, favoritesProvider, contactListProvider, utilsProvider, scopeProvider, dataProvider);
  }

  /**
   * Lets a caller that already holds every dependency build the view model without providers. Its
   * parameters run in the same order as the view model constructor.
   */
  public static AudioSlotActionBottomSheetViewModelImpl newInstance(NorverexApplication application,
      ProfileStateSource profileManager, PresenceProfileStorage profileStorage,
      GroupMemberListRepo subscriptions, ContactListRepo subscriptionManager,
      BlockedListRepo subscriptionRepo, GroupListRepo subscriptionService,
      FavoriteManager favorites, ContactListService contactList, ExpiringCacheFactory utils,
      CoroutineDispatcher scope, InfoSheetCallbacks data) {
    return new AudioSlotActionBottomSheetViewModelImpl(application, profileManager, profileStorage, subscriptions, subscriptionManager, subscriptionRepo, subscriptionService, favorites, contactList, utils, scope, data);
  }

  @Override
  public AudioSlotActionBottomSheetViewModelImpl get() {
    // Each call asks all twelve providers for a value and returns a new view model. Whether those
    // dependencies are shared between view models depends on how each provider is scoped.
    return newInstance((NorverexApplication) applicationProvider.get(), (ProfileStateSource) profileManagerProvider.get(), (PresenceProfileStorage) profileStorageProvider.get(), (GroupMemberListRepo) subscriptionsProvider.get(), (ContactListRepo) subscriptionManagerProvider.get(), (BlockedListRepo) subscriptionRepoProvider.get(), (GroupListRepo) subscriptionServiceProvider.get(), (FavoriteManager) favoritesProvider.get(), (ContactListService) contactListProvider.get(), (ExpiringCacheFactory) utilsProvider.get(), (CoroutineDispatcher) scopeProvider.get(), (InfoSheetCallbacks) dataProvider.get());
  }
}
