/*
 * Declares the Dagger injector for GroupProfileLineupFragment and the nested factory Dagger uses
 * to create one per fragment.
 */
package com.norverex.android.di;

import com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupFragment;

import dagger.android.AndroidInjector;

public abstract interface GroupLineupSubcomponent extends AndroidInjector<GroupProfileLineupFragment>
{
  public abstract interface Builder extends AndroidInjector.Factory<GroupProfileLineupFragment>
  {
  }
}
