/*
 * Declares the Dagger injector for GroupEventCreateFragment, with a nested factory that creates
 * one per fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.group.event.change.create.GroupEventCreateFragment;

import dagger.android.AndroidInjector;

public abstract interface CreateEventSubcomponent extends AndroidInjector<GroupEventCreateFragment>
{
  public abstract interface Builder extends AndroidInjector.Factory<GroupEventCreateFragment>
  {
  }
}
