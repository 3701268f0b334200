package com.norverex.android.di;

/**
 * Injector for ConfirmLeaveStageDialog; ConfirmLeaveStageSubcomponent's Builder hands it out.
 */
public interface ConfirmLeaveStageDialogSubcomponent extends ConfirmLeaveStageSubcomponent {
}
