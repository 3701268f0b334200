/*
 * Abstract data-binding holder for a layout containing a single progress bar, with inflate methods
 * that load that layout and return its binding.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ProgressBarBinding7 extends ViewDataBinding {
    /**
     * The concrete subclass finds the progress bar and passes it in; localFieldCount goes straight
     * to the base class.
     */
    protected ProgressBarBinding7(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
    }
    public final ProgressBar progressBar;

    @NonNull
    public static ProgressBarBinding7 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProgressBarBinding7 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Casts the result, so a layout yielding a different binding type throws
        // ClassCastException.
        return (ProgressBarBinding7)inflateInternal(inflater, ResourceIds3.progressBarLayout, root, attachToRoot, component);
    }
}
