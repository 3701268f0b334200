package com.norverex.android.di;

/**
 * The achievements directory's injector under the name its component gives it; the directory's Builder hands it out as an ActivityAchievementsDirectorySubcomponent.
 */
public interface AchievementsDirectorySubcomponent extends ActivityAchievementsDirectorySubcomponent {
}
