/*
 * Wraps the title_row layout, whose one referenced view is a title TextView, and inflates it
 * through two static overloads that both end in ViewDataBinding.inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TitleBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final TextView titleView;

    /**
     * Passes the first three arguments to ViewDataBinding and stores the title view as given.
     */
    protected TitleBinding(Object bindingComponent, View root, int localFieldCount
            , TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
    }

    public static TitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            parent, boolean attachToParent) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // The cast throws ClassCastException if title_row is bound to a type other than a
        // TitleBinding subclass.
        return (TitleBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater,
                com.norverex.android.ResourceIds3.title_row, parent, attachToParent, bindingComponent);
    }

}
