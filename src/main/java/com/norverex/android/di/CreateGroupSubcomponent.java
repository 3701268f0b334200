/*
 * Declares the Dagger injector for GroupCreateFragment and the nested factory Dagger uses to build
 * it per instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.group.change.create.GroupCreateFragment;

import dagger.android.AndroidInjector;

public abstract interface CreateGroupSubcomponent extends AndroidInjector<GroupCreateFragment>
{
  public abstract interface Builder extends AndroidInjector.Factory<GroupCreateFragment>
  {
  }
}
