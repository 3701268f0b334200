/*
 * Holds providers for the five HomeFragment dependencies and offers static setters that assign a
 * given value directly to a fragment field. HomeFragment reads these fields as follows:
 * viewModelFactory in onStart and for its widgets, infoSheets in onCreateView, analytics in
 * onResume and openNewsFeed, settingStorage in updateThemeIcon, and profileStorage in
 * updateDemoButton. All of them must be set before onCreateView runs.
 */
package com.norverex.android.gui.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.infosheets.InfoSheetsManager;

import app.analytics.InfoSheetCallbacks;

import javax.inject.Provider;

public final class HomeFragmentInjector {
    private final Provider analyticsProvider;
    private final Provider infoSheetsProvider;
    private final Provider profileProvider;
    private final Provider settingStorageProvider;
    private final Provider viewModelFactoryProvider;

    public HomeFragmentInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<UserPreferences> settingStorageProvider, Provider<ProfileStateSource> profileProvider, Provider<InfoSheetCallbacks> analyticsProvider, Provider<InfoSheetsManager> infoSheetsProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.settingStorageProvider = settingStorageProvider;
        this.profileProvider = profileProvider;
        this.analyticsProvider = analyticsProvider;
        this.infoSheetsProvider = infoSheetsProvider;
    }

    public static void setInfoSheets(HomeFragment instance, InfoSheetsManager infoSheetsManager) {
        instance.infoSheets = infoSheetsManager;
    }

    /**
     * A ProfileStateSource goes into the field profileStorage, which updateDemoButton reads to
     * check for an admin.
     */
    public static void setProfile(HomeFragment instance, ProfileStateSource profileStateSource) {
        instance.profileStorage = profileStateSource;
    }

    /**
     * The callbacks object goes into analytics. HomeFragment calls its filterBy on resume and its
     * onBackPressed before opening the news feed.
     */
    public static void setAnalytics(HomeFragment instance, InfoSheetCallbacks infoSheetCallbacks) {
        instance.analytics = infoSheetCallbacks;
    }

    public static void setViewModelFactory(HomeFragment instance, ViewModelProvider.Factory factory) {
        instance.viewModelFactory = factory;
    }

    /**
     * The preferences decide whether the theme toggle in the toolbar is visible.
     */
    public static void setSettingStorage(HomeFragment instance, UserPreferences userPreferences) {
        instance.settingStorage = userPreferences;
    }
}
