/*
 * Holds providers for a ViewModelProvider.Factory and an AvatarUtil, and offers static setters
 * that write them into a LeaderboardsFragment.
 */
package com.norverex.android.gui.leaderboards.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.gui.util.AvatarUtil;

import javax.inject.Provider;

public final class LeaderboardsDetailInjector {
    private final Provider viewModelFactoryProvider;

    /**
     * Holds the AvatarUtil provider, the type whose value injectList stores on the fragment.
     */
    private final Provider listProvider;

    public LeaderboardsDetailInjector(Provider<ViewModelProvider.Factory> provider, Provider<AvatarUtil> provider2) {
        this.viewModelFactoryProvider = provider;
        this.listProvider = provider2;
    }

    public static void injectList(LeaderboardsFragment leaderboardsFragment, AvatarUtil avatarUtil) {
        // The target field is avatarUtilExtension, as in the drill-down fragments.
        leaderboardsFragment.avatarUtilExtension = avatarUtil;
    }

    public static void injectViewModelFactory(LeaderboardsFragment leaderboardsFragment, ViewModelProvider.Factory factory) {
        // Direct field write; it replaces any factory already set on the fragment.
        leaderboardsFragment.viewModelFactory = factory;
    }
}
