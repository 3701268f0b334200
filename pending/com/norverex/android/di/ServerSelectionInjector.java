package com.norverex.android.di;

import com.norverex.android.gui.serverselection.ServerSelectionFragment;
import dagger.android.b_2;

/**
 * Covers ServerSelectionFragment; the dialog variant lives in ServerSelectionFragmentInjector.
 */
public interface ServerSelectionInjector extends b_2<ServerSelectionFragment> {

    interface Builder extends b_2.b_3<ServerSelectionFragment> {
    }
}
