package com.norverex.android.di;

import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for ActivityAchievementsDirectory; the nested Builder builds one per instance.
 */
public interface ActivityAchievementsDirectorySubcomponent extends AndroidInjector<ActivityAchievementsDirectory> {
  interface Builder extends AndroidInjector.Factory<ActivityAchievementsDirectory> {
  }
}
