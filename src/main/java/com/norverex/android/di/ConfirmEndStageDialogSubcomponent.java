package com.norverex.android.di;

/**
 * Injector for ConfirmEndStageDialog under the name its component gives it; AudioStageSubcomponent's Builder hands it out.
 */
public interface ConfirmEndStageDialogSubcomponent extends AudioStageSubcomponent {
}
