package com.norverex.android.gui.leaderboards.fragment;

import androidx.lifecycle.o1_2;

import com.norverex.android.gui.util.AvatarUtil;

import inject.Provider;

public final class LeaderboardsListInjector {
    private final Provider listProvider;

    private final Provider viewModelFactoryProvider;

    /**
     * listProvider holds the AvatarUtil. Here AvatarUtil comes first and the factory second, the
     * reverse of LeaderboardsDetailInjector.
     */
    public LeaderboardsListInjector(Provider<AvatarUtil> provider, Provider<o1_2.b_2> provider2) {
        this.listProvider = provider;
        this.viewModelFactoryProvider = provider2;
    }

    /**
     * Sets the fragment's avatarUtil field.
     */
    public static void injectList(GroupLeaderboardFragment groupLeaderboardFragment, AvatarUtil avatarUtil) {
        groupLeaderboardFragment.avatarUtil = avatarUtil;
    }

    public static void injectViewModelFactory(GroupLeaderboardFragment groupLeaderboardFragment, o1_2.b_2 factory) {
        groupLeaderboardFragment.viewModelFactory = factory;
    }
}
