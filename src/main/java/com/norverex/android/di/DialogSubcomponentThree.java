/*
 * Declares the Dagger injector for MessageActionBottomSheet and a nested factory that creates it
 * per instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.dialog.MessageActionBottomSheet;

import dagger.android.AndroidInjector;

public abstract interface DialogSubcomponentThree extends AndroidInjector<MessageActionBottomSheet>
{
  public abstract interface Builder extends AndroidInjector.Factory<MessageActionBottomSheet>
  {
  }
}
