/*
 * Dagger Android member injector for LeaderboardPodiumFragment, whose nested Builder is the
 * AndroidInjector.Factory that creates it.
 */
package com.norverex.android.di;

import com.norverex.android.gui.leaderboards.fragment.LeaderboardPodiumFragment;

import dagger.android.AndroidInjector;

public interface LeaderboardsFragmentSubcomponent2 extends AndroidInjector<LeaderboardPodiumFragment> {

	interface Builder extends AndroidInjector.Factory<LeaderboardPodiumFragment> {}
}
