/*
 * Wraps the text_row layout, whose one referenced view is a TextView, and inflates it through two
 * static overloads that both end in ViewDataBinding.inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TextRowBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final TextView labelView;

    /**
     * Passes the first three arguments to ViewDataBinding and stores the label as given.
     */
    protected TextRowBinding(Object bindingComponent, View root, int localFieldCount
            , TextView labelView) {
        super(bindingComponent, root, localFieldCount);
        this.labelView = labelView;
    }

    public static TextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            parent, boolean attachToParent) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // The cast throws ClassCastException if text_row is bound to a type other than a
        // TextRowBinding subclass.
        return (TextRowBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater,
                com.norverex.android.ResourceIds3.text_row, parent, attachToParent, bindingComponent);
    }

}
