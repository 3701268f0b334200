package com.norverex.android.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.norverex.android.gui.chat.audiostage.AudioStageState;
import com.norverex.android.gui.chat.tipping.AudioStageTipReceiverWidget;

/**
 * Temporary placeholder of pending/.../databinding/AudioStageBinding2.java (the audio stage's
 * binding, P11: its five seats' AudioSlotItemBindingImpl and the stage's binding adapters): the
 * stage's root, the tip receiver, on layout audio_stage, holding the state it is given. Deleted
 * when the real file comes in.
 */
public class AudioStageBinding2 extends AudioStageBinding {

    public AudioStageBinding2(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private AudioStageBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, (AudioStageTipReceiverWidget) bindings[0]);
        this.tipReceiverWidget.setTag(null);
        setRootTag(root);
    }

    @Override
    public void setAudioStage(AudioStageState audioStage) {
        mAudioStage = audioStage;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
