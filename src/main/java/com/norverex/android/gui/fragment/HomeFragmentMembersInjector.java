package com.norverex.android.gui.fragment;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.infosheets.InfoSheetsManager;

/**
 * The graph's setters for HomeFragment's members: each writes one package-visible field as given.
 */
public final class HomeFragmentMembersInjector {
    public static void injectViewModelFactory(HomeFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectSettingsStorage(HomeFragment instance, UserPreferences settingStorage) {
        instance.settingStorage = settingStorage;
    }

    public static void injectProfileRepository(HomeFragment instance, ProfileStateSource profileStorage) {
        instance.profileStorage = profileStorage;
    }

    public static void injectSharedDependency(HomeFragment instance, InfoSheetCallbacks analytics) {
        instance.analytics = analytics;
    }

    public static void injectInfoSheetManager(HomeFragment instance, InfoSheetsManager infoSheets) {
        instance.infoSheets = infoSheets;
    }
}
