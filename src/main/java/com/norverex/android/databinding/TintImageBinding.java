/*
 * Declares typed references to a TintDisableableImageView and a label, a protected HeaderItem view
 * model field with an abstract setter, and static methods that inflate the layoutTintImage
 * resource into this binding type. A concrete subclass must implement setViewModel; mViewModel is
 * the field where it can keep the item.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lineupitems.HeaderItem;

import com.norverex.android.android.widget.TintDisableableImageView;

public abstract class TintImageBinding extends ViewDataBinding {

    @NonNull
    public final TintDisableableImageView tintImage;
    @NonNull
    public final TextView label;
    /**
     * Protected so subclasses can read and set it; null until a model is set.
     */
    protected HeaderItem mViewModel;

    protected TintImageBinding(Object _bindingComponent, View _root, int _localFieldCount, TintDisableableImageView tintImage, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tintImage = tintImage;
        this.label = label;
    }

    public abstract void setViewModel(@Nullable HeaderItem vm);

    @NonNull
    public static TintImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static TintImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if the binding built for layoutTintImage is a subclass of this type.
        return (TintImageBinding)ViewDataBinding.inflateInternal(inflater, com.norverex.android.ResourceIds3.layoutTintImage, root, attachToRoot, component);
    }
}
