package com.norverex.android.di;

/**
 * The achievements directory's injector under its generated module name; Builder is the directory's.
 */
public interface ActivityUiActivity_ActivityAchievementsDirectorySubcomponent extends ActivityAchievementsDirectorySubcomponent {
}
