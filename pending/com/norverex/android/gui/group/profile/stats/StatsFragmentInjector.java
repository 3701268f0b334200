package com.norverex.android.gui.group.profile.stats;

import androidx.lifecycle.o1_2;

import inject.Provider;

public final class StatsFragmentInjector {
    private final Provider viewModelFactoryProvider;

    public StatsFragmentInjector(Provider<o1_2.b_2> provider) {
        this.viewModelFactoryProvider = provider;
    }

    /**
     * This is a plain field write, so a later call replaces the earlier factory on the fragment.
     */
    public static void injectViewModelFactory(GroupStatsFragment groupStatsFragment, o1_2.b_2 factory) {
        groupStatsFragment.viewModelFactory = factory;
    }
}
