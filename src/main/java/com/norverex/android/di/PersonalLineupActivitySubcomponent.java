/*
 * Declares the Dagger injector for ActivityPersonalLineup, with a nested factory that Dagger calls
 * to create one per activity.
 */
package com.norverex.android.di;

import com.norverex.android.gui.group.event.lineup.personal.ActivityPersonalLineup;

import dagger.android.AndroidInjector;

public abstract interface PersonalLineupActivitySubcomponent extends AndroidInjector<ActivityPersonalLineup>
{
  public abstract interface Builder extends AndroidInjector.Factory<ActivityPersonalLineup>
  {
  }
}
