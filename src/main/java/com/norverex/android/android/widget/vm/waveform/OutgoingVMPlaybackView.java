/*
 * Playback view variant that inflates the outgoing_vm_playback layout instead of vm_playback. The
 * superclass calls inflateView while it is being constructed, so this layout must also contain
 * vm_seek_bar.
 */
package com.norverex.android.android.widget.vm.waveform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norverex.android.Layouts;

public class OutgoingVMPlaybackView extends VMPlaybackView {

    public OutgoingVMPlaybackView(Context context) {
        super(context);
    }

    public OutgoingVMPlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflateView() {
        return inflate(getContext(), Layouts.outgoing_vm_playback, this);
    }
}
