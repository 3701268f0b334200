/*
 * Dagger Android injector for AddContactDialog, built through the nested Factory for each dialog
 * instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.dialog.AddContactDialog;
import dagger.android.AndroidInjector;

public interface AppDialogInjector extends AndroidInjector<AddContactDialog> {

    public interface Factory extends AndroidInjector.Factory<AddContactDialog> {
    }
}
