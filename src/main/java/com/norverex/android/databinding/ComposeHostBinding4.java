/*
 * Inflates a layout with one ComposeView and exposes it through a typed field; both inflate
 * overloads end in inflateInternal with ResourceIds3.composeHost.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ComposeHostBinding4 extends ViewDataBinding {

    @NonNull
    public static ComposeHostBinding4 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component when the caller passes none.
        return ComposeHostBinding4.inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ComposeHostBinding4 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dbc) {
        // The cast assumes that the binding created for that layout is this type. attachToRoot
        // decides whether the inflated view is added to root.
        return (ComposeHostBinding4) inflateInternal(inflater, ResourceIds3.composeHost, root, attachToRoot, dbc);
    }

    protected ComposeHostBinding4(Object _bindingComponent, View _root, int _localFieldCount
, ComposeView composeView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.composeView = composeView;
    }

    @NonNull
    public final ComposeView composeView;
}
