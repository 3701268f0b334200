/*
 * Abstract binding for a linear layout holding two nested ContactItemBinding instances, left and
 * right. Static inflate methods create it through the data-binding runtime.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class PairLinearBinding extends ViewDataBinding { 

    @NonNull
    public final LinearLayout container;

    /**
     * A nested binding rather than a view; its own views are reached through it.
     */
    @NonNull
    public final ContactItemBinding leftToggle;

    @NonNull
    public final ContactItemBinding rightToggle;

    /**
     * The two nested bindings come before the container in the parameter list.
     */
    protected PairLinearBinding(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final ContactItemBinding leftToggle,
            final ContactItemBinding rightToggle,
            final LinearLayout container
    ) {
        super(bindingComponent, root, localFieldCount);
        this.leftToggle = leftToggle;
        this.rightToggle = rightToggle;
        this.container = container;
    }

    /**
     * Delegates with DataBindingUtil's default component.
     */
    @NonNull
    public static PairLinearBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot
    ) {
        return PairLinearBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the pair_linear layout with the given component and casts its binding to this type.
     */
    @NonNull
    public static PairLinearBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot,
            @Nullable final Object bindingComponent
    ) {
        return ((PairLinearBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds3.pair_linear, root, attachToRoot, bindingComponent));
    }
}
