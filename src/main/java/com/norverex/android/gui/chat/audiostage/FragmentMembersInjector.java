/*
 * Writes a given AudioStageInternal into a ConfirmEndStageDialog's audioStageInternal field, which
 * must therefore be visible from this package.
 */
package com.norverex.android.gui.chat.audiostage;

import javax.inject.Provider;

public final class FragmentMembersInjector {
    private final Provider provider;

    public FragmentMembersInjector(Provider<AudioStageInternal> provider) {
        this.provider = provider;
    }

    public static void injectField(ConfirmEndStageDialog confirmEndStageDialog, AudioStageInternal audioStageInternal) {
        confirmEndStageDialog.audioStageInternal = audioStageInternal;
    }
}
