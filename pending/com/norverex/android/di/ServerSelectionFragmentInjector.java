package com.norverex.android.di;

import com.norverex.android.gui.serverselection.ServerSelectionDialog;
import dagger.android.b_2;

/**
 * Typed to ServerSelectionDialog; ServerSelectionInjector covers ServerSelectionFragment instead.
 */
public interface ServerSelectionFragmentInjector extends b_2<ServerSelectionDialog> {
    interface Builder extends b_2.b_3<ServerSelectionDialog> {
    }
}
