/*
 * Factory that builds a DisplayMostMessagesInteractorImpl around a GroupStatsDataSource taken from
 * one provider.
 */
package com.norverex.android.gui.group.profile.stats;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatsHelperFactory implements Factory<DisplayMostMessagesInteractorImpl> {
    private final Provider provider;

    public StatsHelperFactory(Provider<GroupStatsDataSource> provider) {
        this.provider = provider;
    }

    public static StatsHelperFactory create(Provider provider) {
        return new StatsHelperFactory(provider);
    }

    public static DisplayMostMessagesInteractorImpl newInstance(GroupStatsDataSource groupStatsDataSource) {
        return new DisplayMostMessagesInteractorImpl(groupStatsDataSource);
    }

    @Override // inject.Provider
    public DisplayMostMessagesInteractorImpl get() {
        // Resolves and casts the data source on each call before constructing a new interactor;
        // whether two interactors share one data source depends on the provider.
        return newInstance((GroupStatsDataSource) this.provider.get());
    }
}
