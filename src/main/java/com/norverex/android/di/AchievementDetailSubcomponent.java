/*
 * Dagger Android member injector for ActivityAchievementDetail; its nested Builder is the
 * AndroidInjector.Factory that creates one.
 */
package com.norverex.android.di;

import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail;

import dagger.android.AndroidInjector;

public interface AchievementDetailSubcomponent extends AndroidInjector<ActivityAchievementDetail> {

    interface Builder extends AndroidInjector.Factory<ActivityAchievementDetail> {}
}
