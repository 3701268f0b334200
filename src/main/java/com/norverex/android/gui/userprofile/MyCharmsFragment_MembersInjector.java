/*
 * Sets the dependencies of a FragmentMyCharms by plain field assignment, with one static inject
 * method per field. Each method writes its argument straight into the named fragment field,
 * without a null check or a return value. Those fields must therefore be visible within this
 * package, and the calls may run in any order. The constructor stores six Providers, one per
 * injected type.
 */
package com.norverex.android.gui.userprofile;

import app.analytics.InfoSheetCallbacks;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.charm.CharmManager;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.gui.util.AvatarUtil;
import com.norverex.android.infosheets.InfoSheetsManager;

import javax.inject.Provider;

public final class MyCharmsFragment_MembersInjector {
  private final Provider<CharmManager> charmProvider;

  private final Provider<ViewModelProvider.Factory> lifecycleProvider;

  private final Provider<ProfileStateSource> profileProvider;

  private final Provider<InfoSheetCallbacks> eventProvider;

  private final Provider<AvatarUtil> utilProvider;

  private final Provider<InfoSheetsManager> sheetProvider;

  public MyCharmsFragment_MembersInjector(
      Provider<CharmManager> charmProvider,
      Provider<ViewModelProvider.Factory> lifecycleProvider,
      Provider<ProfileStateSource> profileProvider,
      Provider<InfoSheetCallbacks> eventProvider,
      Provider<AvatarUtil> utilProvider,
      Provider<InfoSheetsManager> sheetProvider) {
    this.charmProvider = charmProvider;
    this.lifecycleProvider = lifecycleProvider;
    this.profileProvider = profileProvider;
    this.eventProvider = eventProvider;
    this.utilProvider = utilProvider;
    this.sheetProvider = sheetProvider;
  }

  /**
   * Writes the InfoSheetCallbacks into the fragment's analytics field.
   */
  public static void injectAdapter(FragmentMyCharms instance, InfoSheetCallbacks analytics) {
    instance.analytics = analytics;
  }

  /**
   * Writes the AvatarUtil into the avatarUtilExtension field.
   */
  public static void injectUtil(FragmentMyCharms instance, AvatarUtil avatarUtilExtension) {
    instance.avatarUtilExtension = avatarUtilExtension;
  }

  public static void injectCharmStore(FragmentMyCharms instance, CharmManager charmController) {
    instance.charmController = charmController;
  }

  public static void injectSheets(FragmentMyCharms instance, InfoSheetsManager infoSheetsManager) {
    instance.infoSheetsManager = infoSheetsManager;
  }

  /**
   * Stores the ProfileStateSource itself under the field name loggedInUser.
   */
  public static void injectProfiles(FragmentMyCharms instance, ProfileStateSource loggedInUser) {
    instance.loggedInUser = loggedInUser;
  }

  /**
   * ViewModelProvider.Factory is the androidx type that creates ViewModel instances; this only
   * stores it in viewModelFactory.
   */
  public static void injectLifecycle(FragmentMyCharms instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
