/*
 * Seven static methods each write one dependency straight into a field of a FragmentPageContainer,
 * ranging from analytics callbacks to a DeepLinkRouter. The methods are independent and can run in
 * any order. Each one overwrites its field with no null check, so the fragment holds whatever
 * value was assigned last. An instance just holds a provider for each of the same seven types.
 */
package com.norverex.android.gui.pages;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.util.DeepLinkRouter;

import javax.inject.Provider;

public final class ContentPageInjector {
	public static void injectAnalytics(FragmentPageContainer instance, InfoSheetCallbacks analytics) {
		instance.analytics = analytics;
	}

	public static void injectInfoSheetsManager(FragmentPageContainer instance,
			InfoSheetsManager infoSheetsManager) {
		instance.infoSheetsManager = infoSheetsManager;
	}

	public static void injectLoggedInUser(FragmentPageContainer instance,
			ProfileStateSource loggedInUser) {
		instance.loggedInUser = loggedInUser;
	}

	public static void injectUserPreferences(FragmentPageContainer instance,
			UserPreferences userPreferences) {
		instance.userPreferences = userPreferences;
	}

	public static void injectVideoCacheDataSourceFactory(FragmentPageContainer instance,
			SimpleCacheDataSourceFactory videoCacheDataSourceFactory) {
		instance.videoCacheDataSourceFactory = videoCacheDataSourceFactory;
	}

	public static void injectViewModelFactory(FragmentPageContainer instance,
			ViewModelProvider.Factory viewModelFactory) {
		instance.viewModelFactory = viewModelFactory;
	}

	public static void injectWolfUrl(FragmentPageContainer instance, DeepLinkRouter wolfUrl) {
		instance.wolfUrl = wolfUrl;
	}

	/**
	 * The provider field names do not follow the injected types: navigatorProvider yields a
	 * ViewModelProvider.Factory and pageNavigatorProvider yields a DeepLinkRouter. Match providers
	 * to inject methods by type, not by name.
	 */
	private final Provider<ViewModelProvider.Factory> navigatorProvider;

	private final Provider<DeepLinkRouter> pageNavigatorProvider;

	private final Provider<ProfileStateSource> profileManagerProvider;

	private final Provider<UserPreferences> settingStorageProvider;

	private final Provider<InfoSheetCallbacks> analyticsProvider;

	private final Provider<SimpleCacheDataSourceFactory> settingsProvider;

	private final Provider<InfoSheetsManager> infoSheetProvider;

  /**
   * The parameters follow the field order above, not the order of the static inject methods. All
   * seven Provider type arguments are distinct, so a positional mix-up is a compile error rather
   * than a silent swap.
   */
  public ContentPageInjector(Provider<ViewModelProvider.Factory> navigatorProvider, Provider<DeepLinkRouter> pageNavigatorProvider, Provider<ProfileStateSource> profileManagerProvider, Provider<UserPreferences> settingStorageProvider, Provider<InfoSheetCallbacks> analyticsProvider, Provider<SimpleCacheDataSourceFactory> settingsProvider, Provider<InfoSheetsManager> infoSheetProvider) {
	  this.navigatorProvider = navigatorProvider;
	  this.pageNavigatorProvider = pageNavigatorProvider;
	  this.profileManagerProvider = profileManagerProvider;
	  this.settingStorageProvider = settingStorageProvider;
	  this.analyticsProvider = analyticsProvider;
	  this.settingsProvider = settingsProvider;
	  this.infoSheetProvider = infoSheetProvider;
  }
}
