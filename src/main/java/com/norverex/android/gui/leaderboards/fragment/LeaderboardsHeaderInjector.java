/*
 * Holds providers for an AvatarUtil and a ViewModelProvider.Factory, and offers static setters
 * that write each into a FragmentSubscriberLeaderboardDrillDown.
 */
package com.norverex.android.gui.leaderboards.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.gui.util.AvatarUtil;

import javax.inject.Provider;

public final class LeaderboardsHeaderInjector {
    private final Provider listProvider;

    private final Provider viewModelFactoryProvider;

    /**
     * Parameter order here is AvatarUtil first, then the factory, the reverse of
     * LeaderboardsDetailInjector's constructor.
     */
    public LeaderboardsHeaderInjector(Provider<AvatarUtil> provider, Provider<ViewModelProvider.Factory> provider2) {
        this.listProvider = provider;
        this.viewModelFactoryProvider = provider2;
    }

    public static void injectList(FragmentSubscriberLeaderboardDrillDown fragmentSubscriberLeaderboardDrillDown, AvatarUtil avatarUtil) {
        // The target field is avatarUtilExtension on the drill-down fragment, as on
        // LeaderboardsFragment and GroupLeaderboardFragment.
        fragmentSubscriberLeaderboardDrillDown.avatarUtilExtension = avatarUtil;
    }

    public static void injectViewModelFactory(FragmentSubscriberLeaderboardDrillDown fragmentSubscriberLeaderboardDrillDown, ViewModelProvider.Factory factory) {
        // Plain assignment, so calling it again overwrites the previous factory.
        fragmentSubscriberLeaderboardDrillDown.viewModelFactory = factory;
    }
}
