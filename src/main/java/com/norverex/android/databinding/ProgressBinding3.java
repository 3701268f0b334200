/*
 * Exposes the single ProgressBar of the view_loading_large_horizontal_group layout. The
 * three-argument inflate adds the default DataBindingComponent and delegates to the four-argument
 * form. That form inflates through ViewDataBinding.inflateInternal and returns the concrete
 * binding typed as this class.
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

import com.norverex.android.R;

public abstract class ProgressBinding3 extends ViewDataBinding {

    @NonNull
    public final ProgressBar progressBar;

    /**
     * The ProgressBar is kept in a final field, so callers can drive its progress directly.
     */
    protected ProgressBinding3(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
    }

    @NonNull
    public static ProgressBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ProgressBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This cast holds only while R.layout.view_loading_large_horizontal_group is bound to a ProgressBinding3 subclass.
        return (ProgressBinding3) ViewDataBinding.inflateInternal(inflater, R.layout.view_loading_large_horizontal_group, root, attachToRoot, component);
    }

}
