package com.norverex.android.di;

import com.norverex.android.gui.chat.audiostage.ConfirmLeaveStageDialog;
import dagger.android.AndroidInjector;

/**
 * Typed to ConfirmLeaveStageDialog despite the AudioStage name; Builder uses the same type.
 */
public interface AudioStageFragmentInjector extends AndroidInjector<ConfirmLeaveStageDialog> {

    interface Builder extends AndroidInjector.Factory<ConfirmLeaveStageDialog> {}
}
