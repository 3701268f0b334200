/*
 * Abstract binding that exposes a ProgressBar and a FrameLayout as final fields. Inflation goes
 * through ResourceIds3.progressFrame, and the library creates the concrete subclass.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ProgressFrameBinding extends ViewDataBinding {

    public final ProgressBar progressBar;

    public final FrameLayout frameLayout;

    protected ProgressFrameBinding(Object obj, View view, int localFieldCount, ProgressBar progressBar, FrameLayout frameLayout) {
        super(obj, view, localFieldCount);
        this.progressBar = progressBar;
        this.frameLayout = frameLayout;
    }

    /**
     * Supplies the default DataBindingComponent and forwards attachToParent unchanged, so a true
     * value adds the new root to viewGroup.
     */
    public static ProgressFrameBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static ProgressFrameBinding inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object obj) {
        // The cast fails if the layout is bound by a different binding type.
        return (ProgressFrameBinding) ViewDataBinding.inflateInternal(layoutInflater, ResourceIds3.progressFrame, viewGroup, attachToParent, obj);
    }
}
