/*
 * Exposes the title and subtitle views of a two-text layout and inflates
 * ResourceIds3.twoTextLayout through inflateInternal. The two inflate overloads differ only in
 * whether the caller supplies the binding component or the default one is used.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class TwoTextBinding extends ViewDataBinding {

    // views
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;

    protected TwoTextBinding(Object bindingComponent, View root, int localFieldCount
        , TextView titleView
        , TextView subtitleView
        ) {
        // The title view comes first in the argument list, although subtitleView is declared first
        // among the fields.
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @NonNull
    public static TwoTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component when none is given.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TwoTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (TwoTextBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.twoTextLayout, root, attachToRoot, bindingComponent);
    }
}
