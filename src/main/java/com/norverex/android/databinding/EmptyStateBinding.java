/*
 * Abstract binding for the empty_state layout that exposes no views or variables, so callers get
 * little more than the inflated root. Both inflate overloads go through inflateInternal. The
 * three-argument one supplies DataBindingUtil's default component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class EmptyStateBinding extends ViewDataBinding {

    protected EmptyStateBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        // There are no view fields to store, so the constructor only forwards the component, root
        // and observed-field count.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
        root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
        root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal builds whatever binding is registered for empty_state, and the cast
        // expects a subclass of this type.
        return (EmptyStateBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.empty_state, root, attachToRoot, component);
    }
}
