/*
 * Abstract binding for a layout whose one view is a ProgressBar, created through the inflate
 * overloads. The short overload supplies DataBindingUtil's default component, and the long one
 * inflates ResourceIds3.progressBarItem through ViewDataBinding.inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ProgressBarItemBinding extends ViewDataBinding {

    public final ProgressBar progressBar;

    protected ProgressBarItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar progressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
    }

    public static ProgressBarItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ProgressBarItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast throws ClassCastException if the returned binding is of another class.
        return (ProgressBarItemBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.progressBarItem, root, attachToRoot, bindingComponent);
    }
}
