package com.norverex.android.di;

import com.norverex.android.gui.chat.audiostage.ConfirmLeaveStageDialog;
import dagger.android.b_2;

/**
 * Typed to ConfirmLeaveStageDialog despite the AudioStage name; Builder uses the same type.
 */
public interface AudioStageFragmentInjector extends b_2<ConfirmLeaveStageDialog> {

    interface Builder extends b_2.b_3<ConfirmLeaveStageDialog> {}
}
