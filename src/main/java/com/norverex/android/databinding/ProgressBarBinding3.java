/*
 * Wraps the progress_row layout, whose one referenced view is a ProgressBar, and inflates it
 * through two static overloads that both end in ViewDataBinding.inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ProgressBarBinding3 extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Passes the first three arguments to ViewDataBinding and stores the progress bar as given.
     */
    protected ProgressBarBinding3(Object bindingComponent, View root, int localFieldCount
            , ProgressBar progressBar) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
    }

    public static ProgressBarBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            parent, boolean attachToParent) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProgressBarBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // The cast throws ClassCastException if progress_row is bound to a type other than a
        // ProgressBarBinding3 subclass.
        return (ProgressBarBinding3) androidx.databinding.ViewDataBinding.inflateInternal(inflater,
                com.norverex.android.ResourceIds3.progress_row, parent, attachToParent, bindingComponent);
    }

}
