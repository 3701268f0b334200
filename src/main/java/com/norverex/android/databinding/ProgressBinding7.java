/*
 * Abstract binding holding a single ProgressBar. Its static inflate methods create the concrete
 * binding for its layout, and the three-argument form passes the default binding component to the
 * four-argument one.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ProgressBinding7 extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.ProgressBar progressBar;

    protected ProgressBinding7(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ProgressBar progressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
    }
    /**
     * With a null root, attachToRoot has no effect and the view comes back detached, without
     * layout params from a parent.
     */
    @NonNull
    public static com.norverex.android.databinding.ProgressBinding7 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.norverex.android.databinding.ProgressBinding7 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Casts the binding mapped to the layout resource named here, and a mismatch throws
        // ClassCastException.
        return (com.norverex.android.databinding.ProgressBinding7) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.view_loading_small_horizontal_product, root, attachToRoot, bindingComponent);
    }
}
