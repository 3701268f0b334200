/*
 * Exposes the one ComposeView of the view_medium_product layout to callers. The three-argument
 * inflate fills in the default DataBindingComponent and defers to the four-argument form. That
 * form inflates through ViewDataBinding.inflateInternal and returns the concrete binding typed as
 * this class.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public abstract class ComposeBinding3 extends ViewDataBinding {

    @NonNull
    public final ComposeView composeView;

    /**
     * _localFieldCount is passed through to the superclass, and the ComposeView is kept for direct
     * access.
     */
    protected ComposeBinding3(Object _bindingComponent, View _root, int _localFieldCount, ComposeView composeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.composeView = composeView;
    }

    @NonNull
    public static ComposeBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component set through DataBindingUtil, which may be null if none was
        // registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ComposeBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This cast holds only while R.layout.view_medium_product is bound to a ComposeBinding3 subclass.
        return (ComposeBinding3) ViewDataBinding.inflateInternal(inflater, R.layout.view_medium_product, root, attachToRoot, component);
    }

}
