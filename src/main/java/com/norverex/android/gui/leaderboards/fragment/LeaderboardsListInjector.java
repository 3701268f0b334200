/*
 * Holds providers for an AvatarUtil and a ViewModelProvider.Factory, and offers static setters
 * that write each into a GroupLeaderboardFragment; the two setters touch separate fields and can
 * run in either order.
 */
package com.norverex.android.gui.leaderboards.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.gui.util.AvatarUtil;

import javax.inject.Provider;

public final class LeaderboardsListInjector {
    private final Provider listProvider;

    private final Provider viewModelFactoryProvider;

    public LeaderboardsListInjector(Provider<AvatarUtil> provider, Provider<ViewModelProvider.Factory> provider2) {
        this.listProvider = provider;
        this.viewModelFactoryProvider = provider2;
    }

    /**
     * Sets the fragment's avatarUtilExtension field.
     */
    public static void injectList(GroupLeaderboardFragment groupLeaderboardFragment, AvatarUtil avatarUtil) {
        groupLeaderboardFragment.avatarUtilExtension = avatarUtil;
    }

    public static void injectViewModelFactory(GroupLeaderboardFragment groupLeaderboardFragment, ViewModelProvider.Factory factory) {
        // Direct field write with no null check, so a null factory is stored as given.
        groupLeaderboardFragment.viewModelFactory = factory;
    }
}
