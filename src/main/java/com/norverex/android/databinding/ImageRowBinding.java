/*
 * Exposes the root, icon, container FrameLayout and label of the image_row layout as public final
 * fields. Two static overloads inflate the layout, the shorter one supplying DataBindingUtil's
 * default component, and both end in ViewDataBinding.inflateInternal with the result cast to this
 * abstract type.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ImageRowBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final FrameLayout containerLayout;
    @NonNull
    public final TextView labelView;

    /**
     * Hands the first three arguments to ViewDataBinding and stores each of the four views exactly
     * as given.
     */
    protected ImageRowBinding(Object bindingComponent, View root, int localFieldCount
            , ConstraintLayout rootLayout, ImageView iconView, FrameLayout containerLayout
            , TextView labelView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.containerLayout = containerLayout;
        this.labelView = labelView;
    }

    public static ImageRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            parent, boolean attachToParent) {
        // Delegates with DataBindingUtil's default component; parent and attachToParent pass
        // through unchanged.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ImageRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // The cast holds only if image_row is bound to an ImageRowBinding subclass; otherwise it
        // throws ClassCastException.
        return (ImageRowBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater,
                com.norverex.android.ResourceIds3.image_row, parent, attachToParent, bindingComponent);
    }

}
