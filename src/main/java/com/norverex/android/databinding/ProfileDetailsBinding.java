/*
 * Inflates a profile details layout and exposes its fourteen views as final fields, set once in
 * the constructor. Both inflate overloads reach inflateInternal with ResourceIds3.profileDetails,
 * the short one passing DataBindingUtil's default component. Subclasses supply the views and the
 * observed-field count.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ProfileDetailsBinding extends ViewDataBinding {

    @NonNull
    public static ProfileDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component when none is passed, then delegates to the four-argument
        // overload.
        return ProfileDetailsBinding.inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProfileDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dbc) {
        // The cast assumes the binding created for profileDetails is this type or a subclass;
        // otherwise it throws ClassCastException.
        return (ProfileDetailsBinding) inflateInternal(inflater, ResourceIds3.profileDetails, root, attachToRoot, dbc);
    }

    /**
     * Six TextViews, three ImageViews, three plain Views and two LinearLayouts. Within each type
     * only the argument order decides the field, so a swap compiles without error.
     */
    protected ProfileDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
, android.widget.TextView nameView
, android.widget.TextView statusView
, android.widget.ImageView avatarView
, android.widget.ImageView badgeView
, android.widget.TextView titleView
, android.view.View dividerTop
, android.view.View dividerBottom
, android.widget.LinearLayout detailsLayout
, android.widget.TextView detailOne
, android.widget.TextView detailTwo
, android.widget.LinearLayout actionsLayout
, android.widget.ImageView iconView
, android.view.View dividerView
, android.widget.TextView footerView
    ) {
        // The base class is set up first; the fourteen fields are then assigned in parameter
        // order.
        super(_bindingComponent, _root, _localFieldCount);
        this.nameView = nameView;
        this.statusView = statusView;
        this.avatarView = avatarView;
        this.badgeView = badgeView;
        this.titleView = titleView;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.detailsLayout = detailsLayout;
        this.detailOne = detailOne;
        this.detailTwo = detailTwo;
        this.actionsLayout = actionsLayout;
        this.iconView = iconView;
        this.dividerView = dividerView;
        this.footerView = footerView;
    }

    @NonNull
    public final android.widget.TextView nameView;
    @NonNull
    public final android.widget.TextView statusView;
    @NonNull
    public final android.widget.ImageView avatarView;
    @NonNull
    public final android.widget.ImageView badgeView;
    @NonNull
    public final android.widget.TextView titleView;
    /**
     * dividerTop, dividerBottom and dividerView are typed only as View, so any view type fits
     * them.
     */
    @NonNull
    public final android.view.View dividerTop;
    @NonNull
    public final android.view.View dividerBottom;
    @NonNull
    public final android.widget.LinearLayout detailsLayout;
    @NonNull
    public final android.widget.TextView detailOne;
    @NonNull
    public final android.widget.TextView detailTwo;
    @NonNull
    public final android.widget.LinearLayout actionsLayout;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final android.view.View dividerView;
    @NonNull
    public final android.widget.TextView footerView;
}
