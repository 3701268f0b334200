package com.norverex.android.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.android.widget.recordbutton.NorverexRecordButton;
import com.norverex.android.gui.chat.ChatStoreProvider;

/**
 * Temporary placeholder of pending/.../databinding/VoiceRecordBinding.java (the voice recorder's
 * layout voice_record, with the waveform views): the record button and the chat variable the chat
 * screen sets, on the recorder placeholder's own view. Deleted when the real file comes in.
 */
public class VoiceRecordBinding extends ViewDataBinding {

    public final NorverexRecordButton recordButton;

    public VoiceRecordBinding(View root, NorverexRecordButton recordButton) {
        super((Object) null, root, 0);
        this.recordButton = recordButton;
    }

    public void setChatViewModel(ChatStoreProvider chatViewModel) {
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

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
