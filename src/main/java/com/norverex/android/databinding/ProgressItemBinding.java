/*
 * Abstract binding for a progress row with left and right images, title, subtitle and count texts,
 * a progress bar and a content layout. Callers inflate it through the static overloads. The short
 * overload fills in DataBindingUtil's default component and delegates. The long one inflates
 * ResourceIds3.progressItem via ViewDataBinding.inflateInternal and casts the result. The
 * constructor passes the base-class arguments on and then stores each view, so subclasses must
 * keep the argument order.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ProgressItemBinding extends ViewDataBinding {

    public final ImageView leftImage;
    public final ImageView rightImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ConstraintLayout contentLayout;
    public final ProgressBar progressBar;
    public final TextView countText;

    protected ProgressItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView leftImage
        , ImageView rightImage
        , TextView titleText
        , TextView subtitleText
        , ConstraintLayout contentLayout
        , ProgressBar progressBar
        , TextView countText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.countText = countText;
    }

    public static ProgressItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ProgressItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // With attachToRoot true the inflated layout is added to root; either way the binding's
        // getRoot() is the layout's own top view.
        return (ProgressItemBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.progressItem, root, attachToRoot, bindingComponent);
    }
}
