/*
 * Fills three fields of ActivityGroupEventProfile: analytics with an InfoSheetCallbacks,
 * infoSheetsManager with an InfoSheetsManager and viewModelFactory with a
 * ViewModelProvider.Factory. Each static inject method does one plain assignment from its
 * argument, so none of them depends on another. An instance only keeps the three providers, in
 * constructor order.
 */
package com.norverex.android.gui.group.event.profile;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.infosheets.InfoSheetsManager;

import javax.inject.Provider;

public final class GroupEventProfileMembersInjector {
    /**
     * Provider for the InfoSheetCallbacks value that injectAnalytics writes into the analytics
     * field.
     */
    private final Provider analyticsProvider;
    private final Provider viewModelFactoryProvider;
    private final Provider infoSheetsManagerProvider;

    public GroupEventProfileMembersInjector(Provider<InfoSheetCallbacks> analyticsProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<InfoSheetsManager> infoSheetsManagerProvider) {
        this.analyticsProvider = analyticsProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.infoSheetsManagerProvider = infoSheetsManagerProvider;
    }

    public static void injectAnalytics(ActivityGroupEventProfile activityGroupEventProfile, InfoSheetCallbacks analytics) {
        activityGroupEventProfile.analytics = analytics;
    }

    public static void injectInfoSheetsManager(ActivityGroupEventProfile activityGroupEventProfile, InfoSheetsManager infoSheetsManager) {
        activityGroupEventProfile.infoSheetsManager = infoSheetsManager;
    }

    public static void injectViewModelFactory(ActivityGroupEventProfile activityGroupEventProfile, ViewModelProvider.Factory viewModelFactory) {
        activityGroupEventProfile.viewModelFactory = viewModelFactory;
    }
}
