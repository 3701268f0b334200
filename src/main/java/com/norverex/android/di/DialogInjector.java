package com.norverex.android.di;

import com.norverex.android.gui.dialog.CopyrightDialog;
import dagger.android.AndroidInjector;

public interface DialogInjector extends CopyrightDialogSubcomponent {
    interface Builder extends AndroidInjector.Factory<CopyrightDialog> {
    }
}
