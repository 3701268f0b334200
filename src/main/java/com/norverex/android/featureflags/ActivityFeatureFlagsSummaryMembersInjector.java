/*
 * Sets the view model factory on an ActivityFeatureFlagsSummary by writing its viewModelFactory
 * field directly, so that field must be visible from this package.
 */
package com.norverex.android.featureflags;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class ActivityFeatureFlagsSummaryMembersInjector {
    private final Provider viewModelFactoryProvider;

    public ActivityFeatureFlagsSummaryMembersInjector(Provider<ViewModelProvider.Factory> provider) {
        this.viewModelFactoryProvider = provider;
    }



    public static void injectViewModelFactory(ActivityFeatureFlagsSummary activityFeatureFlagsSummary, ViewModelProvider.Factory factory) {
        activityFeatureFlagsSummary.viewModelFactory = factory;
    }
}
