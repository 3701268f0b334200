package com.norverex.android.gui.chat.audiostage;

public final class ControllerMembersInjector {
    private final javax.inject.Provider provider;

    public ControllerMembersInjector(javax.inject.Provider<AudioStageInternal> provider) {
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
