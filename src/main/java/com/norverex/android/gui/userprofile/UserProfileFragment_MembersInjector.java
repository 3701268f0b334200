/*
 * Assigns the dependencies of a FragmentUserProfile through static methods, each writing one
 * argument into one package-visible fragment field without checks. The constructor records six
 * Providers, one per injected type. The inject methods take finished values instead and can be
 * called in any order.
 */
package com.norverex.android.gui.userprofile;

import app.analytics.InfoSheetCallbacks;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.gui.util.AvatarUtil;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.util.DeepLinkRouter;

import javax.inject.Provider;

public final class UserProfileFragment_MembersInjector {
  private final Provider<ProfileStateSource> profileProvider;

  /**
   * Holds the DeepLinkRouter, which injectHelper stores as shareHelper; the AvatarUtil provider is
   * utilProvider2.
   */
  private final Provider<DeepLinkRouter> utilProvider;

  private final Provider<ViewModelProvider.Factory> lifecycleProvider;

  private final Provider<AvatarUtil> utilProvider2;

  private final Provider<InfoSheetCallbacks> adapterProvider;

  private final Provider<InfoSheetsManager> sheetProvider;

  public UserProfileFragment_MembersInjector(Provider<ProfileStateSource> profileProvider,
      Provider<DeepLinkRouter> utilProvider,
      Provider<ViewModelProvider.Factory> lifecycleProvider,
      Provider<AvatarUtil> utilProvider2, Provider<InfoSheetCallbacks> adapterProvider,
      Provider<InfoSheetsManager> sheetProvider) {
    this.profileProvider = profileProvider;
    this.utilProvider = utilProvider;
    this.lifecycleProvider = lifecycleProvider;
    this.utilProvider2 = utilProvider2;
    this.adapterProvider = adapterProvider;
    this.sheetProvider = sheetProvider;
  }

  /**
   * Writes the InfoSheetCallbacks into the analytics field.
   */
  public static void injectAdapter(FragmentUserProfile instance, InfoSheetCallbacks analytics) {
    instance.analytics = analytics;
  }

  /**
   * Stores the AvatarUtil under the field name charmBinder.
   */
  public static void injectUtil(FragmentUserProfile instance, AvatarUtil charmBinder) {
    instance.charmBinder = charmBinder;
  }

  /**
   * Writes the InfoSheetsManager into infoSheetLauncher.
   */
  public static void injectSheets(FragmentUserProfile instance,
      InfoSheetsManager infoSheetLauncher) {
    instance.infoSheetLauncher = infoSheetLauncher;
  }

  /**
   * The ProfileStateSource goes into a field named sessionViewModel; no ViewModel is created here.
   */
  public static void injectProfiles(FragmentUserProfile instance, ProfileStateSource sessionViewModel) {
    instance.sessionViewModel = sessionViewModel;
  }

  public static void injectLifecycle(FragmentUserProfile instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Stores the DeepLinkRouter in the field shareHelper.
   */
  public static void injectHelper(FragmentUserProfile instance, DeepLinkRouter shareHelper) {
    instance.shareHelper = shareHelper;
  }
}
