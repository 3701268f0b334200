package com.norverex.android.gui.achievements.activity;

import androidx.lifecycle.ViewModelProvider;

/**
 * The graph's setter for ActivityAchievementsDirectory's one member, its view-model factory.
 */
public final class ActivityAchievementsDirectoryMembersInjector {
    public static void injectViewModelFactory(ActivityAchievementsDirectory instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
