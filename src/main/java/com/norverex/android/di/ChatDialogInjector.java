/*
 * Declares a dagger.android injector and matching Builder factory, both typed to
 * DeveloperOptionsDialog.
 */
package com.norverex.android.di;

import com.norverex.android.gui.dialog.DeveloperOptionsDialog;
import dagger.android.AndroidInjector;

public interface ChatDialogInjector extends AndroidInjector<DeveloperOptionsDialog> {
    interface Builder extends AndroidInjector.Factory<DeveloperOptionsDialog> {
    }
}
