/*
 * Abstract binding for the icon_label layout that exposes its icon, container and label views.
 * Concrete subclasses do the view lookup, and the static inflate methods create instances through
 * ViewDataBinding.inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class IconLabelBinding extends ViewDataBinding {


    public final ImageView icon;
    public final LinearLayout container;
    public final TextView label;

    /**
     * The order is icon, container, label, and each one is stored once in a final field.
     */
    protected IconLabelBinding(Object obj, View view, int i, ImageView imageView, LinearLayout linearLayout, TextView textView) {
        super(obj, view, i);
        this.icon = imageView;
        this.container = linearLayout;
        this.label = textView;
    }

    public static IconLabelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Falls back to DataBindingUtil's default component; z is the attach-to-parent flag.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    public static IconLabelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        return (IconLabelBinding) ViewDataBinding.inflateInternal(layoutInflater, ResourceIds3.icon_label, viewGroup, z, obj);
    }
}
