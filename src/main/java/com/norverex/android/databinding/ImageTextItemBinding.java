/*
 * Abstract binding for the image_text_item layout that exposes two images and a label. inflate
 * builds it through ViewDataBinding.inflateInternal and casts the result to this type.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ImageTextItemBinding extends ViewDataBinding {
    public final ImageView primaryImage;
    public final ImageView secondaryImage;

    public final TextView label;

    /**
     * The two ImageView parameters come first, primary then secondary; swapping them compiles and
     * silently swaps the fields.
     */
    protected ImageTextItemBinding(Object obj, View view, int i, ImageView imageView, ImageView imageView2, TextView textView) {
        super(obj, view, i);
        this.primaryImage = imageView;
        this.secondaryImage = imageView2;

        this.label = textView;

    }

    public static ImageTextItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Uses DataBindingUtil's default component; z decides whether the inflated view is
        // attached to viewGroup.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    public static ImageTextItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (ImageTextItemBinding) ViewDataBinding.inflateInternal(layoutInflater, ResourceIds3.image_text_item, viewGroup, z, obj);
    }
}
