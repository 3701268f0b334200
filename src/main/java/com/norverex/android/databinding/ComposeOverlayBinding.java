/*
 * Gives typed access to five views of the view_table_group layout: a root ConstraintLayout, an
 * icon, a title TextView, a ComposeView container and a badge ImageView. Callers get an instance
 * from inflate, whose three-argument form supplies the default DataBindingComponent. The
 * four-argument form inflates the layout through ViewDataBinding.inflateInternal. Subclasses
 * supply the views through the protected constructor, and the fields are final, so the views never
 * change after construction.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public abstract class ComposeOverlayBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ComposeView composeContainer;

    @NonNull
    public final ImageView badgeIcon;

    /**
     * rootLayout is stored as its own field apart from _root; the superclass only receives _root.
     */
    protected ComposeOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, ImageView iconView, TextView titleView, ComposeView composeContainer, ImageView badgeIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.titleView = titleView;
        this.composeContainer = composeContainer;
        this.badgeIcon = badgeIcon;
    }

    @NonNull
    public static ComposeOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, so both overloads inflate the same
        // layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ComposeOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This cast holds only while R.layout.view_table_group is bound to a ComposeOverlayBinding
        // subclass.
        return (ComposeOverlayBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_table_group, root, attachToRoot, component);
    }

}
