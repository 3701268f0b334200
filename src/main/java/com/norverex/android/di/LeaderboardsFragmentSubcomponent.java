package com.norverex.android.di;

import com.norverex.android.gui.leaderboards.fragment.FragmentSubscriberLeaderboardDrillDown;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for FragmentSubscriberLeaderboardDrillDown; the nested Builder builds one per
 * instance.
 */
public interface LeaderboardsFragmentSubcomponent extends AndroidInjector<FragmentSubscriberLeaderboardDrillDown> {
  interface Builder extends AndroidInjector.Factory<FragmentSubscriberLeaderboardDrillDown> {
  }
}
