package com.norverex.android.di;

import com.norverex.android.gui.leaderboards.fragment.LeaderboardsFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for LeaderboardsFragment; LeaderboardFragmentInjector is one, and Factory makes one per
 * fragment.
 */
public interface LeaderboardsFragmentComponent extends AndroidInjector<LeaderboardsFragment> {
    interface Factory extends AndroidInjector.Factory<LeaderboardsFragment> {
    }
}
