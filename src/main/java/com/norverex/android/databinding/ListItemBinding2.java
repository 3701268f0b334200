/*
 * Abstract binding for a list item layout. It exposes a ConstraintLayout, two ImageViews, three
 * TextViews and a nested ProgressBarBinding10 for an included badge layout. The generated subclass
 * assigns all seven final fields once through the constructor. Both inflate overloads end in
 * inflateInternal with the list_item layout resource, and the shorter one supplies
 * DataBindingUtil's default component.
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

public abstract class ListItemBinding2 extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final ProgressBarBinding10 badge;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView count;

    /**
     * The layout's views arrive in the parameters, while the View passed as _root goes only to the
     * superclass.
     */
    protected ListItemBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout root
        , ImageView avatar
        , ProgressBarBinding10 badge
        , ImageView image
        , TextView title
        , TextView subtitle
        , TextView count
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.avatar = avatar;
        this.badge = badge;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
    }

    @NonNull
    public static ListItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot) {
        // A null root with attachToRoot false inflates the row without a parent, so no parent
        // layout params are applied.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast needs the binding registered for list_item to subclass this type.
        return (ListItemBinding2) ViewDataBinding.inflateInternal(inflater, ResourceIds3.list_item, root, attachToRoot, component);
    }
}
