/*
 * Dagger injector for AchievementsDirectoryFragment; the nested Factory creates one injector per
 * fragment instance handed to it.
 */
package com.norverex.android.di;

import com.norverex.android.gui.achievements.fragment.AchievementsDirectoryFragment;
import dagger.android.AndroidInjector;

public interface AchievementsFragmentSubcomponent extends AndroidInjector<AchievementsDirectoryFragment> {
  interface Factory extends AndroidInjector.Factory<AchievementsDirectoryFragment> {
  }
}
