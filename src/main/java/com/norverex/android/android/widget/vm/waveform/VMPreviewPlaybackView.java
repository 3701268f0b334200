/*
 * Same progress control as its parent, inflated from a different layout; the override runs inside
 * the parent constructor, so it must not depend on fields of this class.
 */
package com.norverex.android.android.widget.vm.waveform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norverex.android.ResourceIds3;

public class VMPreviewPlaybackView extends PlaybackProgressView {

    public VMPreviewPlaybackView(Context context) {
        super(context);
    }

    public VMPreviewPlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflateView() {
        return View.inflate(getContext(), ResourceIds3.vmPreviewPlaybackLayout, this);
    }
}
