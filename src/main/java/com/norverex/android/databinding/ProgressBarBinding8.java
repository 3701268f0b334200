/*
 * Exposes the single ProgressBar of a loading layout and inflates that layout through
 * inflateInternal. The two inflate overloads differ only in whether the caller passes a binding
 * component or the default one is used.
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

public abstract class ProgressBarBinding8 extends ViewDataBinding {

    // views
    @NonNull
    public final ProgressBar progressBar;

    protected ProgressBarBinding8(Object bindingComponent, View root, int localFieldCount
        , ProgressBar progressBar
        ) {
        // localFieldCount is forwarded for the subclass's observable slots. The bar is stored as
        // given.
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
    }

    @NonNull
    public static ProgressBarBinding8 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProgressBarBinding8 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The layout id is taken from the app's R class. The cast assumes the binding mapped to
        // that layout extends this class.
        return (ProgressBarBinding8) ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.view_loading_medium_horizontal_product, root, attachToRoot, bindingComponent);
    }
}
