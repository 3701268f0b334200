/*
 * Declares the Dagger injector for LeaveGroupDialog, with a nested factory building one per
 * instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.dialog.LeaveGroupDialog;

import dagger.android.AndroidInjector;

public abstract interface DialogSubcomponentTwo extends AndroidInjector<LeaveGroupDialog>
{
  public abstract interface Builder extends AndroidInjector.Factory<LeaveGroupDialog>
  {
  }
}
