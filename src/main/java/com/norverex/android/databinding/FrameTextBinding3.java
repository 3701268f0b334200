/*
 * Declares a FrameLayout and a TextView from the frame_text_3 layout and inflates that layout into
 * a binding of this type. The three-argument inflate forwards the default component to the
 * four-argument form, which calls inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class FrameTextBinding3 extends ViewDataBinding {

    /**
     * Both views are final and set once by the constructor, so they stay the same for the life of
     * the binding.
     */
    public final FrameLayout frameLayout;
    public final TextView textView;

    protected FrameTextBinding3(final Object component, final View view,final int localFieldCount, final FrameLayout frameLayout, final TextView textView) {
        // localFieldCount is the number of observable fields the base class watches.
        super(component, view, localFieldCount);
        this.frameLayout = frameLayout;
        this.textView = textView;
    }

    @NonNull
    public static FrameTextBinding3 inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil.getDefaultComponent() as the component. Pass a different one through the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static FrameTextBinding3 inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates frame_text_3 and casts the result; the view is added to root only when
        // attachToRoot is true.
        return (FrameTextBinding3) ViewDataBinding.inflateInternal(inflater, ResourceIds3.frame_text_3,
                root, attachToRoot, component);
    }
}
