/*
 * Declares the typed view fields for a layout with a button inside a frame, plus the static entry
 * points that inflate it. Both inflate overloads end in inflateInternal with
 * ResourceIds3.buttonFrameLayout. The object returned is the concrete binding mapped to that
 * layout, cast to this type.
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

public abstract class ButtonFrameBinding5 extends ViewDataBinding {

    // views
    @NonNull
    public final Button button;
    @NonNull
    public final FrameLayout frame;

    protected ButtonFrameBinding5(Object bindingComponent, View root, int localFieldCount
        , Button button
        , FrameLayout frame
        ) {
        // localFieldCount is the number of observable slots the concrete subclass will use. The
        // views are stored exactly as given.
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.frame = frame;
    }

    @NonNull
    public static ButtonFrameBinding5 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default binding component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ButtonFrameBinding5 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if the binding mapped to this layout id extends this class.
        return (ButtonFrameBinding5) ViewDataBinding.inflateInternal(inflater, ResourceIds3.buttonFrameLayout, root, attachToRoot, bindingComponent);
    }
}
