/*
 * Declares the typed views of a list item built on a ConstraintLayout: two icons, a label, a
 * subtitle and a badge. It also provides inflate overloads that create the binding from
 * ResourceIds3.constraintItemLayout through inflateInternal and cast the result to this type.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ConstraintItemBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView label;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView badge;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final TextView subtitle;

    protected ConstraintItemBinding(Object bindingComponent, View root, int localFieldCount
        , ConstraintLayout rootLayout
        , ImageView icon
        , TextView label
        , ImageView secondIcon
        , TextView subtitle
        , TextView badge
        ) {
        // Arguments arrive as rootLayout, icon, label, secondIcon, subtitle, badge, which is not
        // the field declaration order. Subclasses must follow this constructor's order. The field
        // named root holds rootLayout, while getRoot() keeps the root view given to super.
        super(bindingComponent, root, localFieldCount);
        this.root = rootLayout;
        this.icon = icon;
        this.label = label;
        this.secondIcon = secondIcon;
        this.subtitle = subtitle;
        this.badge = badge;
    }

    @NonNull
    public static ConstraintItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component when the caller has none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ConstraintItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ConstraintItemBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.constraintItemLayout, root, attachToRoot, bindingComponent);
    }
}
