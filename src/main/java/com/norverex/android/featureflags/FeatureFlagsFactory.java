package com.norverex.android.featureflags;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class FeatureFlagsFactory implements Factory<FeatureFlagsSummaryViewModel> {
    private final Provider flagsProvider;

    public FeatureFlagsFactory(Provider<FeatureFlagRepository> provider) {
        this.flagsProvider = provider;
    }

    public static FeatureFlagsFactory create(Provider provider) {
        return new FeatureFlagsFactory(provider);
    }

    /**
     * Builds a new FeatureFlagsSummaryViewModel on every call; nothing is cached here.
     */
    public static FeatureFlagsSummaryViewModel newInstance(FeatureFlagRepository featureFlagRepository) {
        return new FeatureFlagsSummaryViewModel(featureFlagRepository);
    }


    @Override
    public FeatureFlagsSummaryViewModel get() {
        // The held Provider is asked again on each get(), so each view model gets whatever it yields at
        // that moment.
        return newInstance((FeatureFlagRepository) this.flagsProvider.get());
    }
}
