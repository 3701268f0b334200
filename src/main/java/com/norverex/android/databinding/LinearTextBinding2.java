/*
 * Abstract binding for a linear layout holding one label, with static inflate methods that create
 * it through the data-binding runtime.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class LinearTextBinding2 extends ViewDataBinding { 

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView label;

    /**
     * Stores the container and label that the runtime resolved and a subclass passed up.
     */
    protected LinearTextBinding2(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final LinearLayout container,
            final TextView label
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.label = label;
    }

    /**
     * Uses the default binding component. If root is null, nothing is attached even when
     * attachToRoot is true.
     */
    @NonNull
    public static LinearTextBinding2 inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot
    ) {
        return LinearTextBinding2.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateInternal returns the layout's binding, cast to this abstract type.
     */
    @NonNull
    public static LinearTextBinding2 inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot,
            @Nullable final Object bindingComponent
    ) {
        return ((LinearTextBinding2)ViewDataBinding.inflateInternal(inflater, ResourceIds3.linear_text, root, attachToRoot, bindingComponent));
    }
}
