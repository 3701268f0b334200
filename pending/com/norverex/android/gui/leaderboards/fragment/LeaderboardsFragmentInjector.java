package com.norverex.android.gui.leaderboards.fragment;

import androidx.lifecycle.o1_2;

import inject.Provider;

public final class LeaderboardsFragmentInjector {
    private final Provider viewModelFactoryProvider;

    public LeaderboardsFragmentInjector(Provider<o1_2.b_2> provider) {
        this.viewModelFactoryProvider = provider;
    }

    /**
     * This is a plain field write, so calling it again replaces the previous factory.
     */
    public static void injectViewModelFactory(LeaderboardPodiumFragment leaderboardPodiumFragment, o1_2.b_2 factory) {
        leaderboardPodiumFragment.viewModelFactory = factory;
    }
}
