/*
 * Declares the Dagger injector for EditHistoryDialogFragment, plus the nested factory Dagger calls
 * to build one per instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.chat.edithistory.EditHistoryDialogFragment;

import dagger.android.AndroidInjector;

public abstract interface EditHistoryFragmentSubcomponent extends AndroidInjector<EditHistoryDialogFragment>
{
  public abstract interface Builder extends AndroidInjector.Factory<EditHistoryDialogFragment>
  {
  }
}
