/*
 * Declares an injector for FragmentPersonalLineup and a nested factory type that builds one from a
 * fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.group.event.lineup.personal.FragmentPersonalLineup;
import dagger.android.AndroidInjector;

public interface PersonalLineupSubcomponent extends AndroidInjector<FragmentPersonalLineup> {

    interface PersonalLineupSubcomponentBuilder extends AndroidInjector.Factory<FragmentPersonalLineup> {
    }

}
