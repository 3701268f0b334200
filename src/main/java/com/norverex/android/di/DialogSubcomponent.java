/*
 * Dagger injector for ContactBottomSheetDialog; its nested Factory creates one injector per dialog
 * instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.dialog.ContactBottomSheetDialog;
import dagger.android.AndroidInjector;

public interface DialogSubcomponent extends AndroidInjector<ContactBottomSheetDialog> {
  interface Factory extends AndroidInjector.Factory<ContactBottomSheetDialog> {
  }
}
