/*
 * Declares the Dagger injector for GroupEventModifyFragment, with a nested factory that creates
 * one per fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.group.event.change.modify.GroupEventModifyFragment;

import dagger.android.AndroidInjector;

public abstract interface ModifyEventSubcomponent extends AndroidInjector<GroupEventModifyFragment>
{
  public abstract interface Builder extends AndroidInjector.Factory<GroupEventModifyFragment>
  {
  }
}
