/*
 * Injector type whose nested Factory builds AndroidInjector instances for LeaderboardsFragment.
 */
package com.norverex.android.di;

import com.norverex.android.gui.leaderboards.fragment.LeaderboardsFragment;
import dagger.android.AndroidInjector;

/**
 * Extends LeaderboardsFragmentComponent rather than AndroidInjector directly.
 */
public interface LeaderboardFragmentInjector extends LeaderboardsFragmentComponent {

    public interface Factory extends AndroidInjector.Factory<LeaderboardsFragment> {
    }
}
