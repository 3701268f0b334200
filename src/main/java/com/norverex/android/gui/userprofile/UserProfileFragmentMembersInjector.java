/*
 * Fills the eight injected fields of UserProfileFragment. The constructor only stores one provider
 * per dependency. Each static inject method writes a given value straight into the matching
 * package-private field, so it works on an existing fragment without any provider. Several field
 * names differ from their types: a BlockedListRepo goes into subscriptionHelper, a ContactListRepo
 * into subscriptionRepository, a ContextTracker into textLinkifier, a UrlBlacklistRepo into
 * metadataStorage and a DeepLinkRouter into profileFormatter.
 */
package com.norverex.android.gui.userprofile;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.util.ContextTracker;
import com.norverex.android.util.DeepLinkRouter;

import javax.inject.Provider;

public final class UserProfileFragmentMembersInjector {
  /**
   * The providers are kept in the same order as the constructor parameters, one per injected field
   * of the fragment.
   */
  private final Provider<ProfileStateSource> profileRepositoryProvider;

  private final Provider<LoginController> loginManagerProvider;

  private final Provider<ContactListRepo> contactListRepoProvider;

  private final Provider<BlockedListRepo> blockedListRepoProvider;

  private final Provider<DeepLinkRouter> deepLinkRouterProvider;

  private final Provider<ContextTracker> contextTrackerProvider;

  private final Provider<UrlBlacklistRepo> urlBlacklistRepoProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public UserProfileFragmentMembersInjector(
      Provider<ProfileStateSource> profileRepositoryProvider,
      Provider<LoginController> loginManagerProvider,
      Provider<ContactListRepo> contactListRepoProvider,
      Provider<BlockedListRepo> blockedListRepoProvider,
      Provider<DeepLinkRouter> deepLinkRouterProvider,
      Provider<ContextTracker> contextTrackerProvider,
      Provider<UrlBlacklistRepo> urlBlacklistRepoProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.contactListRepoProvider = contactListRepoProvider;
    this.blockedListRepoProvider = blockedListRepoProvider;
    this.deepLinkRouterProvider = deepLinkRouterProvider;
    this.contextTrackerProvider = contextTrackerProvider;
    this.urlBlacklistRepoProvider = urlBlacklistRepoProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * The value is assigned with no check of its own, so whatever is passed, null included, is
   * stored as is.
   */
  public static void injectTextLinkifier(UserProfileFragment instance,
      ContextTracker textLinkifier) {
    instance.textLinkifier = textLinkifier;
  }

  public static void injectSubscriptionHelper(UserProfileFragment instance,
      BlockedListRepo subscriptionHelper) {
    instance.subscriptionHelper = subscriptionHelper;
  }

  public static void injectSubscriptionRepository(UserProfileFragment instance,
      ContactListRepo subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }

  public static void injectProfileRepository(UserProfileFragment instance,
      ProfileStateSource profileRepository) {
    instance.profileRepository = profileRepository;
  }

  public static void injectLoginManager(UserProfileFragment instance, LoginController loginManager) {
    instance.loginManager = loginManager;
  }

  public static void injectMetadataStorage(UserProfileFragment instance,
      UrlBlacklistRepo metadataStorage) {
    instance.metadataStorage = metadataStorage;
  }

  /**
   * The factory set here is what onViewCreated uses to build both activity-scoped view models, so
   * it has to be in place before the fragment's view is created.
   */
  public static void injectViewModelFactory(UserProfileFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * The DeepLinkRouter stored here produces the profile link that the fragment displays and copies
   * to the clipboard.
   */
  public static void injectProfileFormatter(UserProfileFragment instance,
      DeepLinkRouter profileFormatter) {
    instance.profileFormatter = profileFormatter;
  }
}
