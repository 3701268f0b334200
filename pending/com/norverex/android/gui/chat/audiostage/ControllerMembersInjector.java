package com.norverex.android.gui.chat.audiostage;

public final class ControllerMembersInjector {
    private final q8.a_2 provider;

    public ControllerMembersInjector(q8.a_2<AudioStageInternal> provider) {
        this.provider = provider;
    }

    /**
     * This writes straight into the dialog's field, so that field must stay visible to this
     * package.
     */
    public static void injectField(ConfirmLeaveStageDialog confirmLeaveStageDialog, AudioStageInternal audioStageInternal) {
        confirmLeaveStageDialog.audioStageInternal = audioStageInternal;
    }
}
