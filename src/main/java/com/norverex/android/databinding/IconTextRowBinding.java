/*
 * Exposes the root, icon and label of the icon_text_row layout as public final fields and inflates
 * that layout through two static overloads, the shorter of which uses DataBindingUtil's default
 * component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class IconTextRowBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView labelView;

    /**
     * Hands the first three arguments to ViewDataBinding and stores each view exactly as the
     * subclass passes it.
     */
    protected IconTextRowBinding(Object bindingComponent, View root, int localFieldCount
            , ConstraintLayout rootLayout, ImageView iconView, TextView labelView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.labelView = labelView;
    }

    public static IconTextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            parent, boolean attachToParent) {
        // Delegates with DataBindingUtil's default component; parent and attachToParent go on to
        // inflateInternal as given.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IconTextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // inflateInternal returns the binding made for icon_text_row; the cast throws
        // ClassCastException if that layout is bound to another type.
        return (IconTextRowBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater,
                com.norverex.android.ResourceIds3.icon_text_row, parent, attachToParent, bindingComponent);
    }

}
