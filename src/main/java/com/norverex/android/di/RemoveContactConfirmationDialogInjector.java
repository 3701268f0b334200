package com.norverex.android.di;

import com.norverex.android.gui.userprofile.RemoveContactConfirmationDialog;
import dagger.android.AndroidInjector;

/**
 * Injects RemoveContactConfirmationDialog members. The nested Factory creates one injector per
 * instance.
 */
public interface RemoveContactConfirmationDialogInjector extends AndroidInjector<RemoveContactConfirmationDialog> {

    public interface Factory extends AndroidInjector.Factory<RemoveContactConfirmationDialog> {
    }
}
