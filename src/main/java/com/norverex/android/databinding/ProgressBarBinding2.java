/*
 * Abstract binding for a layout with a single bound ProgressBar, inflated through
 * ResourceIds3.progressBar; it adds no variables.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ProgressBarBinding2 extends ViewDataBinding {

    public final ProgressBar progressBar;

    protected ProgressBarBinding2(Object obj, View view, int localFieldCount, ProgressBar progressBar) {
        super(obj, view, localFieldCount);
        this.progressBar = progressBar;
    }

    /**
     * Delegates with the default DataBindingComponent, so both inflate paths end in the same
     * inflateInternal call.
     */
    public static ProgressBarBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflateWithComponent(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static ProgressBarBinding2 inflateWithComponent(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object obj) {
        // The cast holds only while ResourceIds3.progressBar resolves to a layout bound by a
        // subclass of this type.
        return (ProgressBarBinding2) ViewDataBinding.inflateInternal(layoutInflater, ResourceIds3.progressBar, viewGroup, attachToParent, obj);
    }
}
