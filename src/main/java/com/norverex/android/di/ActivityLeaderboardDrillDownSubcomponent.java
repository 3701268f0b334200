/*
 * Dagger Android injector for ActivityLeaderboardDrillDown, with a nested factory interface that
 * creates one from the drill-down instance it is given.
 */
package com.norverex.android.di;

import com.norverex.android.gui.leaderboards.activity.ActivityLeaderboardDrillDown;
import dagger.android.AndroidInjector;

public interface ActivityLeaderboardDrillDownSubcomponent extends AndroidInjector<ActivityLeaderboardDrillDown> {
    interface ActivityLeaderboardDrillDownSubcomponentBuilder extends AndroidInjector.Factory<ActivityLeaderboardDrillDown> {
    }
}
