package com.norverex.android.di;

import com.norverex.android.gui.dialog.CopyrightDialog;
import dagger.android.AndroidInjector;

/**
 * Injector for CopyrightDialog; DialogInjector is one, and Builder makes one per dialog.
 */
public interface CopyrightDialogSubcomponent extends AndroidInjector<CopyrightDialog> {
    interface Builder extends AndroidInjector.Factory<CopyrightDialog> {
    }
}
