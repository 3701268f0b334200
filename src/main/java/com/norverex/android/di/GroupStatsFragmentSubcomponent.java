/*
 * Member injector for GroupStatsFragment; the nested Builder extends AndroidInjector.Factory to
 * produce one.
 */
package com.norverex.android.di;

import com.norverex.android.gui.group.profile.stats.GroupStatsFragment;

import dagger.android.AndroidInjector;

public interface GroupStatsFragmentSubcomponent extends AndroidInjector<GroupStatsFragment> {

    interface Builder extends AndroidInjector.Factory<GroupStatsFragment> {}
}
