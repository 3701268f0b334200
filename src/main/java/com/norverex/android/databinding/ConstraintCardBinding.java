/*
 * Inflates a card layout and holds its seven views as final typed fields, set once from the
 * constructor. The short inflate overload supplies DataBindingUtil's default component and
 * delegates to the long one. The long one calls inflateInternal with ResourceIds3.constraintCard
 * and casts the result.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ConstraintCardBinding extends ViewDataBinding {

    @NonNull
    public static ConstraintCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, so both overloads inflate the same layout.
        return ConstraintCardBinding.inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ConstraintCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dbc) {
        // A layout whose generated binding is not this type would fail this cast with
        // ClassCastException.
        return (ConstraintCardBinding) inflateInternal(inflater, ResourceIds3.constraintCard, root, attachToRoot, dbc);
    }

    /**
     * Two ConstraintLayouts and four ImageViews share types, so only the argument order decides
     * which view lands in which field. A swap still compiles.
     */
    protected ConstraintCardBinding(Object _bindingComponent, View _root, int _localFieldCount
, androidx.constraintlayout.widget.ConstraintLayout rootLayout
, ImageView iconView
, ImageView badgeView
, TextView labelView
, androidx.constraintlayout.widget.ConstraintLayout containerLayout
, ImageView startIcon
, ImageView endIcon
    ) {
        // _localFieldCount goes to the base class, which sizes its observed-field tracking from
        // it.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.badgeView = badgeView;
        this.labelView = labelView;
        this.containerLayout = containerLayout;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ImageView badgeView;
    @NonNull
    public final TextView labelView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout containerLayout;
    @NonNull
    public final ImageView startIcon;
    @NonNull
    public final ImageView endIcon;
}
