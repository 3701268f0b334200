/*
 * Writes a given AudioStageInternal into a ConfirmLeaveStageDialog's audioStageInternal field,
 * which must therefore be visible from this package.
 */
package com.norverex.android.gui.chat.audiostage;

import javax.inject.Provider;

public final class ControllerMembersInjector {
    private final Provider provider;

    public ControllerMembersInjector(Provider<AudioStageInternal> provider) {
        this.provider = provider;
    }

    public static void injectField(ConfirmLeaveStageDialog confirmLeaveStageDialog, AudioStageInternal audioStageInternal) {
        confirmLeaveStageDialog.audioStageInternal = audioStageInternal;
    }
}
