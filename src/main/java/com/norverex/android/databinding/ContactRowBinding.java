/*
 * Exposes the six views of the contact_row layout as public final fields and offers two static
 * inflate overloads. The shorter overload fills in DataBindingUtil's default component, and both
 * then go through ViewDataBinding.inflateInternal, whose result is cast to this abstract type.
 * Because the class is abstract, the returned object is a subclass instance that filled these
 * fields through the protected constructor.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ContactRowBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final TextView nameView;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final ImageView avatarView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView timeView;
    @NonNull
    public final LinearLayout actionsLayout;

    /**
     * Hands the first three arguments to ViewDataBinding and stores each view exactly as the
     * subclass passes it.
     */
    protected ContactRowBinding(Object bindingComponent, View root, int localFieldCount
            , TextView nameView, TextView statusView, ImageView avatarView
            , ConstraintLayout rootLayout, TextView timeView, LinearLayout actionsLayout) {
        super(bindingComponent, root, localFieldCount);
        this.nameView = nameView;
        this.statusView = statusView;
        this.avatarView = avatarView;
        this.rootLayout = rootLayout;
        this.timeView = timeView;
        this.actionsLayout = actionsLayout;
    }

    /**
     * Uses DataBindingUtil's default component; parent supplies the layout parameters and, when
     * attachToParent is true, receives the inflated row.
     */
    public static ContactRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ContactRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // The cast holds only if contact_row is bound to a ContactRowBinding subclass; any other
        // binding type throws ClassCastException.
        return (ContactRowBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater,
                com.norverex.android.ResourceIds3.contact_row, parent, attachToParent
                , bindingComponent);
    }

}
