package com.norverex.android.di;

import com.norverex.android.gui.serverselection.ServerSelectionFragment;
import dagger.android.AndroidInjector;

/**
 * Covers ServerSelectionFragment; the dialog variant lives in ServerSelectionDialogSubcomponent.
 */
public interface ServerSelectionInjector extends AndroidInjector<ServerSelectionFragment> {

    interface Builder extends AndroidInjector.Factory<ServerSelectionFragment> {
    }
}
