package com.norverex.android.gui.chat.audiostage;

public final class FragmentMembersInjector {
    private final javax.inject.Provider provider;

    public FragmentMembersInjector(javax.inject.Provider<AudioStageInternal> provider) {
        this.provider = provider;
    }

    /**
     * This writes straight into the dialog's field, so that field must stay visible to this
     * package.
     */
    public static void injectField(ConfirmEndStageDialog confirmEndStageDialog, AudioStageInternal audioStageInternal) {
        confirmEndStageDialog.audioStageInternal = audioStageInternal;
    }
}
