/*
 * Holds six Dagger providers for a PageActivity's dependencies and offers one static setter per
 * dependency. Each setter writes a single value straight into one field of the given PageActivity.
 * The setters take the value as an argument and do not read the stored providers. Each touches
 * only its own field, so they can run in any order. The field written often has a different name
 * from the setter; the mismatches are noted at each setter.
 */
package com.norverex.android.pages;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.InfoSheetCallbacks;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.gui.pages.SimpleCacheDataSourceFactory;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.util.DeepLinkRouter;
import javax.inject.Provider;

public final class PageActivityMembersInjector {
  private final Provider<ViewModelProvider.Factory> viewModelFactory;

  private final Provider<DeepLinkRouter> pageStateProvider;

  private final Provider<ProfileStateSource> profileProvider;

  private final Provider<InfoSheetCallbacks> sessionProvider;

  private final Provider<SimpleCacheDataSourceFactory> navigatorProvider;

  private final Provider<InfoSheetsManager> infoSheetProvider;

  /**
   * Providers are matched by type, not by parameter name. For example, pageStateProvider supplies
   * a DeepLinkRouter and navigatorProvider supplies a SimpleCacheDataSourceFactory.
   */
  public PageActivityMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DeepLinkRouter> pageStateProvider, Provider<ProfileStateSource> profileProvider,
      Provider<InfoSheetCallbacks> sessionProvider,
      Provider<SimpleCacheDataSourceFactory> navigatorProvider,
      Provider<InfoSheetsManager> infoSheetProvider) {
    this.viewModelFactory = viewModelFactoryProvider;
    this.pageStateProvider = pageStateProvider;
    this.profileProvider = profileProvider;
    this.sessionProvider = sessionProvider;
    this.navigatorProvider = navigatorProvider;
    this.infoSheetProvider = infoSheetProvider;
  }

  public static void injectSession(PageActivity instance, InfoSheetCallbacks session) {
    // Stores the InfoSheetCallbacks in the activity's analytics field, replacing any value already
    // there.
    instance.analytics = session;
  }

  public static void injectInfoSheets(PageActivity instance, InfoSheetsManager infoSheets) {
    instance.infoSheetsManager = infoSheets;
  }

  public static void injectProfiles(PageActivity instance, ProfileStateSource profiles) {
    // The ProfileStateSource goes into the field loggedInUser.
    instance.loggedInUser = profiles;
  }

  public static void injectNavigator(PageActivity instance, SimpleCacheDataSourceFactory navigator) {
    // Writes the SimpleCacheDataSourceFactory into videoCacheDataSourceFactory. The setter's name,
    // navigator, does not match that field.
    instance.videoCacheDataSourceFactory = navigator;
  }

  public static void injectViewModelFactory(PageActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPageState(PageActivity instance, DeepLinkRouter pageState) {
    // The DeepLinkRouter lands in the field wolfUrl.
    instance.wolfUrl = pageState;
  }
}
