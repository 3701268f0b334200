/*
 * Abstract binding for a layout holding a single frame view, with inflate methods that build it
 * without a parent.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class FrameLayoutBinding2 extends ViewDataBinding { 

    @NonNull
    public final FrameLayout frame;

    protected FrameLayoutBinding2(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final FrameLayout frame
    ) {
        super(bindingComponent, root, localFieldCount);
        this.frame = frame;
    }

    /**
     * Delegates with DataBindingUtil's default component.
     */
    @NonNull
    public static FrameLayoutBinding2 inflate(@NonNull final LayoutInflater inflater) {
        return FrameLayoutBinding2.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with a null parent and attachToRoot false, so the caller must attach the returned
     * root view. With no parent, the root's layout attributes are not turned into layout params.
     */
    @NonNull
    public static FrameLayoutBinding2 inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final Object bindingComponent
    ) {
        return ((FrameLayoutBinding2)ViewDataBinding.inflateInternal(inflater, ResourceIds3.frame_layout, null, false, bindingComponent));
    }
}
