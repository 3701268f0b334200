/*
 * Factory that builds a DisplayFunFactsInteractorImpl around a GroupStatsDataSource, the same
 * dependency StatsHelperFactory feeds to its interactor.
 */
package com.norverex.android.gui.group.profile.stats;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatsViewModelFactory implements Factory<DisplayFunFactsInteractorImpl> {
    private final Provider provider;

    public StatsViewModelFactory(Provider<GroupStatsDataSource> provider) {
        this.provider = provider;
    }

    public static StatsViewModelFactory create(Provider provider) {
        return new StatsViewModelFactory(provider);
    }

    public static DisplayFunFactsInteractorImpl newInstance(GroupStatsDataSource groupStatsDataSource) {
        return new DisplayFunFactsInteractorImpl(groupStatsDataSource);
    }

    @Override // inject.Provider
    public DisplayFunFactsInteractorImpl get() {
        // Each call resolves the data source, casts it and constructs a new interactor; the
        // provider decides whether the data source instance is shared.
        return newInstance((GroupStatsDataSource) this.provider.get());
    }
}
