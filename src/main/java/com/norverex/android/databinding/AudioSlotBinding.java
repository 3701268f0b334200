package com.norverex.android.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The binding of one audio stage slot (layout audio_slot_view), one for each of the stage's five
 * seats.
 */
public abstract class AudioSlotBinding extends ViewDataBinding {

    protected AudioSlotBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
