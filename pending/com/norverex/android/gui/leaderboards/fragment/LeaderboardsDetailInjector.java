package com.norverex.android.gui.leaderboards.fragment;

import androidx.lifecycle.o1_2;

import com.norverex.android.gui.util.AvatarUtil;

import inject.Provider;

public final class LeaderboardsDetailInjector {
    private final Provider viewModelFactoryProvider;

    private final Provider listProvider;

    /**
     * Here the factory provider comes first and AvatarUtil second; listProvider holds the
     * AvatarUtil.
     */
    public LeaderboardsDetailInjector(Provider<o1_2.b_2> provider, Provider<AvatarUtil> provider2) {
        this.viewModelFactoryProvider = provider;
        this.listProvider = provider2;
    }

    public static void injectList(LeaderboardsFragment leaderboardsFragment, AvatarUtil avatarUtil) {
        // The target field is avatarUtilExtension, not avatarUtil as in GroupLeaderboardFragment.
        leaderboardsFragment.avatarUtilExtension = avatarUtil;
    }

    public static void injectViewModelFactory(LeaderboardsFragment leaderboardsFragment, o1_2.b_2 factory) {
        leaderboardsFragment.viewModelFactory = factory;
    }
}
