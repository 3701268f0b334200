/*
 * Abstract binding that gives final-field access to the header details layout (three TextViews, an
 * ImageView, a ConstraintLayout and a LinearLayout) and inflates it through
 * ResourceIds3.headerDetails.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class HeaderDetailsBinding extends ViewDataBinding {

    public final TextView firstTextView;

    public final TextView secondTextView;

    public final ImageView imageView;

    public final ConstraintLayout constraintLayout;

    public final TextView thirdTextView;

    public final LinearLayout linearLayout;

    /**
     * Fields are assigned by argument position, so the three TextViews must arrive as first,
     * second and third in that order.
     */
    protected HeaderDetailsBinding(Object obj, View view, int localFieldCount, TextView textView, TextView textView2, ImageView imageView, ConstraintLayout constraintLayout, TextView textView3, LinearLayout linearLayout) {
        super(obj, view, localFieldCount);
        this.firstTextView = textView;
        this.secondTextView = textView2;
        this.imageView = imageView;
        this.constraintLayout = constraintLayout;
        this.thirdTextView = textView3;
        this.linearLayout = linearLayout;
    }

    /**
     * Shortcut that supplies the default DataBindingComponent. With attachToParent true, the
     * inflated root is added to viewGroup.
     */
    public static HeaderDetailsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static HeaderDetailsBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object obj) {
        // inflateInternal creates the concrete subclass for this layout. The cast fails if the id
        // maps to a different binding type.
        return (HeaderDetailsBinding) ViewDataBinding.inflateInternal(layoutInflater, ResourceIds3.headerDetails, viewGroup, attachToParent, obj);
    }
}
