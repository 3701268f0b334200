/*
 * Declares a dagger.android injector for ServerSelectionDialog, with a Builder that creates one
 * per dialog.
 */
package com.norverex.android.di;

import com.norverex.android.gui.serverselection.ServerSelectionDialog;
import dagger.android.AndroidInjector;

public interface ServerSelectionDialogSubcomponent extends AndroidInjector<ServerSelectionDialog> {
    interface Builder extends AndroidInjector.Factory<ServerSelectionDialog> {
    }
}
