package com.norverex.android.gui.pages;

import androidx.lifecycle.o1_2;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.util.DeepLinkRouter;

import q8.a_2;

/**
 * Each static method sets one field of FragmentPageContainer directly. Those fields must stay
 * non-private and in this package for the assignments to compile.
 */
public final class ContentPageInjector {
	/**
	 * There is no null check: whatever is passed replaces the current field value, including null.
	 */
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
			o1_2.b_2 viewModelFactory) {
		instance.viewModelFactory = viewModelFactory;
	}

	/**
	 * The DeepLinkRouter is stored in the wolfUrl field.
	 */
	public static void injectWolfUrl(FragmentPageContainer instance, DeepLinkRouter wolfUrl) {
		instance.wolfUrl = wolfUrl;
	}

	private final a_2<o1_2.b_2> navigatorProvider;

	private final a_2<DeepLinkRouter> pageNavigatorProvider;

	private final a_2<ProfileStateSource> profileManagerProvider;

	private final a_2<UserPreferences> settingStorageProvider;

	private final a_2<InfoSheetCallbacks> analyticsProvider;

	private final a_2<SimpleCacheDataSourceFactory> settingsProvider;

	private final a_2<InfoSheetsManager> infoSheetProvider;

  public ContentPageInjector(a_2<o1_2.b_2> navigatorProvider, a_2<DeepLinkRouter> pageNavigatorProvider, a_2<ProfileStateSource> profileManagerProvider, a_2<UserPreferences> settingStorageProvider, a_2<InfoSheetCallbacks> analyticsProvider, a_2<SimpleCacheDataSourceFactory> settingsProvider, a_2<InfoSheetsManager> infoSheetProvider) {
	  this.navigatorProvider = navigatorProvider;
	  this.pageNavigatorProvider = pageNavigatorProvider;
	  this.profileManagerProvider = profileManagerProvider;
	  this.settingStorageProvider = settingStorageProvider;
	  this.analyticsProvider = analyticsProvider;
	  this.settingsProvider = settingsProvider;
	  this.infoSheetProvider = infoSheetProvider;
  }
}
