package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

/**
 * Abstract binding for the image_text layout, exposing its icon and label views.
 */
public abstract class ImageTextBinding2 extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView label;

    protected ImageTextBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , TextView label
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.label = label;
    }

    @NonNull
    public static ImageTextBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Falls back to the component set through DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ImageTextBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable Object
        component) {
        // With no parent, the inflated view is not attached, and the layout params on the layout's
        // root are not applied.
        return (ImageTextBinding2) ViewDataBinding.inflateInternal(inflater, ResourceIds3.image_text, null, false, component);
    }
}
