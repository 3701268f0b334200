/*
 * Holds the image and radio button views of the item_radio_option_with_image layout and inflates
 * that layout into a binding of this type.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class RadioItemBinding extends ViewDataBinding {

    /**
     * Both views are stored as given and marked nullable, so callers must check them before use.
     */
    protected RadioItemBinding(Object bindingComponent, View root, int localFieldCount, android.widget.ImageView imageView, android.widget.RadioButton radioButton) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.radioButton = radioButton;
    }

    // views
    @Nullable
    public final android.widget.ImageView imageView;
    @Nullable
    public final android.widget.RadioButton radioButton;

    public static RadioItemBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        // Uses the default DataBindingComponent set through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RadioItemBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot, Object component) {
        // The cast fails with ClassCastException if the layout maps to a binding outside this
        // hierarchy.
        return (RadioItemBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.item_radio_option_with_image, root, attachToRoot, component);
    }
}
