/*
 * Abstract data-binding holder for a layout with one button inside a frame, exposing both views as
 * public fields and offering inflate methods that load the layout and return its binding.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ButtonFrameBinding3 extends ViewDataBinding {
    /**
     * The concrete subclass looks up the views and passes them in, the button before the frame.
     */
    protected ButtonFrameBinding3(Object _bindingComponent, View _root, int _localFieldCount
        , Button actionButton, FrameLayout contentFrame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.contentFrame = contentFrame;
    }
    public final Button actionButton;
    public final FrameLayout contentFrame;

    @NonNull
    public static ButtonFrameBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, which is null unless one was
        // installed.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ButtonFrameBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ButtonFrameBinding3)inflateInternal(inflater, ResourceIds3.buttonFrameLayout, root, attachToRoot, component);
    }
}
