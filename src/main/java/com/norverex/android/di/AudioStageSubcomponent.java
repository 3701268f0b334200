/*
 * Member injector for ConfirmEndStageDialog; the nested Builder extends AndroidInjector.Factory to
 * create it.
 */
package com.norverex.android.di;

import com.norverex.android.gui.chat.audiostage.ConfirmEndStageDialog;

import dagger.android.AndroidInjector;

public interface AudioStageSubcomponent extends AndroidInjector<ConfirmEndStageDialog> {

    interface Builder extends AndroidInjector.Factory<ConfirmEndStageDialog> {}
}
