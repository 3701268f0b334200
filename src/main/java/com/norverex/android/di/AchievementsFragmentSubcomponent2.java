/*
 * Dagger Android injector contract for MultiAchievementFragment, whose nested factory creates an
 * injector for a given fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.achievements.fragment.MultiAchievementFragment;

import dagger.android.AndroidInjector;

public interface AchievementsFragmentSubcomponent2 extends AndroidInjector<MultiAchievementFragment> {

    interface AchievementsFragmentSubcomponentFactory extends AndroidInjector.Factory<MultiAchievementFragment> {
    }
}
