/*
 * Declares the Dagger injector for FragmentGroups with a nested factory that builds it per
 * instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.groups.FragmentGroups;

import dagger.android.AndroidInjector;

public abstract interface GroupsSubcomponent extends AndroidInjector<FragmentGroups>
{
  public abstract interface Builder extends AndroidInjector.Factory<FragmentGroups>
  {
  }
}
