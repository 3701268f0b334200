/*
 * Holds a ViewModelProvider.Factory provider and offers a static setter that writes a given
 * factory straight into a GroupStatsFragment.
 */
package com.norverex.android.gui.group.profile.stats;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class StatsFragmentInjector {
    private final Provider viewModelFactoryProvider;

    public StatsFragmentInjector(Provider<ViewModelProvider.Factory> provider) {
        this.viewModelFactoryProvider = provider;
    }

    /**
     * Plain field assignment, so the fragment's viewModelFactory field must be visible to this
     * package.
     */
    public static void injectViewModelFactory(GroupStatsFragment groupStatsFragment, ViewModelProvider.Factory factory) {
        groupStatsFragment.viewModelFactory = factory;
    }
}
