/*
 * Declares a dagger.android injector for ContactableAvatarDialog, plus a Builder factory that
 * creates it for each dialog.
 */
package com.norverex.android.di;

import com.norverex.android.gui.dialog.ContactableAvatarDialog;
import dagger.android.AndroidInjector;

public interface ContactableAvatarDialogInjector extends AndroidInjector<ContactableAvatarDialog> {

    interface Builder extends AndroidInjector.Factory<ContactableAvatarDialog> {}
}
