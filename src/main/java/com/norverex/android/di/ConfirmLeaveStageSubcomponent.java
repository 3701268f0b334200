package com.norverex.android.di;

import com.norverex.android.gui.chat.audiostage.ConfirmLeaveStageDialog;
import dagger.android.AndroidInjector;

/**
 * Typed to ConfirmLeaveStageDialog; Builder uses the same type.
 */
public interface ConfirmLeaveStageSubcomponent extends AndroidInjector<ConfirmLeaveStageDialog> {

    interface Builder extends AndroidInjector.Factory<ConfirmLeaveStageDialog> {}
}
