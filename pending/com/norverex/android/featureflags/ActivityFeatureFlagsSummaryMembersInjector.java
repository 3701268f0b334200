package com.norverex.android.featureflags;

import androidx.lifecycle.o1_2;

import q8.a_2;

public final class ActivityFeatureFlagsSummaryMembersInjector {
    private final a_2 viewModelFactoryProvider;

    public ActivityFeatureFlagsSummaryMembersInjector(a_2<o1_2.b_2> provider) {
        this.viewModelFactoryProvider = provider;
    }



    /**
     * Assigns the activity's viewModelFactory field directly, so that field must stay non-private;
     * any earlier value is replaced.
     */
    public static void injectViewModelFactory(ActivityFeatureFlagsSummary activityFeatureFlagsSummary, o1_2.b_2 factory) {
        activityFeatureFlagsSummary.viewModelFactory = factory;
    }
}
