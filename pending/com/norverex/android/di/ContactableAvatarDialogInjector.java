package com.norverex.android.di;

import com.norverex.android.gui.dialog.ContactableAvatarDialog;
import dagger.android.b_2;

public interface ContactableAvatarDialogInjector extends b_2<ContactableAvatarDialog> {

    /**
     * Builder type argument must stay ContactableAvatarDialog, same as the enclosing interface.
     */
    interface Builder extends b_2.b_3<ContactableAvatarDialog> {}
}
