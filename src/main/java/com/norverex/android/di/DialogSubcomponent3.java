/*
 * Declares the Dagger injector for ImageSendingOptionsDialog, with a nested factory that builds
 * one per dialog instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.dialog.ImageSendingOptionsDialog;

import dagger.android.AndroidInjector;

public abstract interface DialogSubcomponent3 extends AndroidInjector<ImageSendingOptionsDialog>
{
  public abstract interface Builder extends AndroidInjector.Factory<ImageSendingOptionsDialog>
  {
  }
}
