/*
 * Holds a ViewModelProvider.Factory provider and offers one static setter that writes a given
 * factory into a LeaderboardPodiumFragment's viewModelFactory field.
 */
package com.norverex.android.gui.leaderboards.fragment;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class LeaderboardsFragmentInjector {
    private final Provider viewModelFactoryProvider;

    public LeaderboardsFragmentInjector(Provider<ViewModelProvider.Factory> provider) {
        this.viewModelFactoryProvider = provider;
    }

    public static void injectViewModelFactory(LeaderboardPodiumFragment leaderboardPodiumFragment, ViewModelProvider.Factory factory) {
        leaderboardPodiumFragment.viewModelFactory = factory;
    }
}
