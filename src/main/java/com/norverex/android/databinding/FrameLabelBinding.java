/*
 * Holds the two views of the view_chat_message_wrapper layout, a frame and a label text, stored by
 * a subclass's constructor; there is no inflate method or variable here.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the view_chat_message_wrapper layout, named from its ids.
 */
public abstract class FrameLabelBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout labelFrame;

    @NonNull
    public final TextView labelText;

    /**
     * Stores the found frame and text once each. localFieldCount is passed on to the base class.
     */
    protected FrameLabelBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout labelFrame, TextView labelText) {
        super(bindingComponent, root, localFieldCount);
        this.labelFrame = labelFrame;
        this.labelText = labelText;
    }
}
