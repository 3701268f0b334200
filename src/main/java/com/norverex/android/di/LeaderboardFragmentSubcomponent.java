/*
 * Declares an injector for GroupLeaderboardFragment and a nested factory type that builds one from
 * a fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.leaderboards.fragment.GroupLeaderboardFragment;
import dagger.android.AndroidInjector;

public abstract interface LeaderboardFragmentSubcomponent extends AndroidInjector<GroupLeaderboardFragment>
{

    interface LeaderboardFragmentSubcomponentBuilder extends AndroidInjector.Factory<GroupLeaderboardFragment> {
    }

}
