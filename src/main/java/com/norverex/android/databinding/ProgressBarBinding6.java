/*
 * Abstract binding that holds a single progress bar view. Its static inflate helpers inflate the
 * layout through ViewDataBinding.inflateInternal and cast the result.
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

public abstract class ProgressBarBinding6 extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;

    protected ProgressBarBinding6(Object bindingComponent, View root, int localFieldCount, ProgressBar progressBar) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
    }

    @NonNull
    public static ProgressBarBinding6 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses the default component, which is null when none was set.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProgressBarBinding6 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // When attachToParent is true, the root is added to parent. When it is false, parent only
        // supplies layout parameters, and a null parent is allowed.
        return (ProgressBarBinding6) ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.view_loading_medium_horizontal_event, parent, attachToParent, component);
    }
}
