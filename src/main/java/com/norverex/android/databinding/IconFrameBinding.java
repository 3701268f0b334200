/*
 * Abstract binding for a layout holding two ImageViews and a FrameLayout. A subclass supplies the
 * views from the inflated layout, and the static inflate methods create the binding from the
 * iconFrame layout resource.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class IconFrameBinding extends ViewDataBinding {

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final FrameLayout container;

    protected IconFrameBinding(
            Object component,
            View view,
            int variableCount,
            ImageView leftIcon,
            ImageView rightIcon,
            FrameLayout container
    ) {
        super(
                component,
                view,
                variableCount
        );
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.container = container;
    }

    @NonNull
    public static IconFrameBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot
    ) {
        // Uses the default DataBindingComponent held by DataBindingUtil, which may be null.
        return inflate(
                inflater,
                root,
                attachToRoot,
                DataBindingUtil.getDefaultComponent()
        );
    }

    @NonNull
    public static IconFrameBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot,
            @Nullable Object component
    ) {
        // inflateInternal inflates the layout, attaches it to root only when attachToRoot is true,
        // and returns the binding created for it.
        return ViewDataBinding.inflateInternal(
                inflater,
                ResourceIds3.iconFrame,
                root,
                attachToRoot,
                component
        );
    }
}
