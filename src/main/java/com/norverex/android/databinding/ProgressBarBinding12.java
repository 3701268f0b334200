/*
 * Abstract binding for a layout holding a single progress bar, created through the static inflate
 * methods.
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

public abstract class ProgressBarBinding12 extends ViewDataBinding { 

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Stores the progress bar that the runtime resolved; localFieldCount is passed straight to the
     * parent.
     */
    protected ProgressBarBinding12(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final ProgressBar progressBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
    }

    /**
     * Uses DataBindingUtil's default component; with attachToRoot false, root only supplies layout
     * params.
     */
    @NonNull
    public static ProgressBarBinding12 inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot
    ) {
        return ProgressBarBinding12.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateInternal inflates progress_bar_layout and returns its binding, cast to this type.
     */
    @NonNull
    public static ProgressBarBinding12 inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot,
            @Nullable final Object bindingComponent
    ) {
        return ((ProgressBarBinding12)ViewDataBinding.inflateInternal(inflater, ResourceIds3.progress_bar_layout, root, attachToRoot, bindingComponent));
    }
}
