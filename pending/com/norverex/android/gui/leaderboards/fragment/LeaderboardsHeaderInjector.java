package com.norverex.android.gui.leaderboards.fragment;

import androidx.lifecycle.o1_2;

import com.norverex.android.gui.util.AvatarUtil;

import inject.Provider;

public final class LeaderboardsHeaderInjector {
    private final Provider listProvider;

    private final Provider viewModelFactoryProvider;

    /**
     * AvatarUtil comes first and the factory second; listProvider holds the AvatarUtil.
     */
    public LeaderboardsHeaderInjector(Provider<AvatarUtil> provider, Provider<o1_2.b_2> provider2) {
        this.listProvider = provider;
        this.viewModelFactoryProvider = provider2;
    }

    public static void injectList(FragmentSubscriberLeaderboardDrillDown fragmentSubscriberLeaderboardDrillDown, AvatarUtil avatarUtil) {
        // The target field is avatarUtilExtension on the drill-down fragment, matching
        // LeaderboardsFragment rather than GroupLeaderboardFragment.
        fragmentSubscriberLeaderboardDrillDown.avatarUtilExtension = avatarUtil;
    }

    public static void injectViewModelFactory(FragmentSubscriberLeaderboardDrillDown fragmentSubscriberLeaderboardDrillDown, o1_2.b_2 factory) {
        fragmentSubscriberLeaderboardDrillDown.viewModelFactory = factory;
    }
}
