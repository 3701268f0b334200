package com.norverex.android.featureflags;

import q8.a_2;

import dagger.internal.Factory;

public final class FeatureFlagsFactory implements Factory<FeatureFlagSummaryViewModel> {
    private final a_2 flagsProvider;

    public FeatureFlagsFactory(a_2<FeatureFlagRepository> provider) {
        this.flagsProvider = provider;
    }

    public static FeatureFlagsFactory create(a_2 provider) {
        return new FeatureFlagsFactory(provider);
    }

    /**
     * Builds a new FeatureFlagSummaryViewModel on every call; nothing is cached here.
     */
    public static FeatureFlagSummaryViewModel newInstance(FeatureFlagRepository featureFlagRepository) {
        return new FeatureFlagSummaryViewModel(featureFlagRepository);
    }


    @Override
    public FeatureFlagSummaryViewModel get() {
        // The held a_2 is asked again on each get(), so each view model gets whatever it yields at
        // that moment.
        return newInstance((FeatureFlagRepository) this.flagsProvider.get());
    }
}
