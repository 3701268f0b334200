package com.norverex.android.di;

import com.norverex.android.gui.dialog.CopyrightDialog;
import dagger.android.b_2;

public interface DialogInjector extends b_2<CopyrightDialog> {
    interface Builder extends b_2.b_3<CopyrightDialog> {
    }
}
