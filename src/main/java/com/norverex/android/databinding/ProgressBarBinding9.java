/*
 * Abstract binding for a small loading layout that exposes a single ProgressBar. Unlike the others
 * here, it names its layout through R.layout.view_loading_small_horizontal_event rather than
 * ResourceIds3. The three-argument inflate fills in DataBindingUtil's default component before
 * calling inflateInternal.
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

public abstract class ProgressBarBinding9 extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;

    protected ProgressBarBinding9(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar progressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Assigned once in the constructor. Callers use this field to show, hide or drive the bar
        // directly.
        this.progressBar = progressBar;
    }

    @NonNull
    public static ProgressBarBinding9 inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot) {
        // The default component is the one set on DataBindingUtil, or null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProgressBarBinding9 inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The returned binding is cast to this type, so that layout resource must map to a
        // subclass of it.
        return (ProgressBarBinding9) ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.view_loading_small_horizontal_event, root, attachToRoot, component);
    }
}
