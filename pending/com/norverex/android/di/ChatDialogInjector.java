package com.norverex.android.di;

import com.norverex.android.gui.dialog.DeveloperOptionsDialog;
import dagger.android.b_2;

/**
 * Typed to DeveloperOptionsDialog despite the Chat name; Builder must use it too.
 */
public interface ChatDialogInjector extends b_2<DeveloperOptionsDialog> {
    interface Builder extends b_2.b_3<DeveloperOptionsDialog> {
    }
}
