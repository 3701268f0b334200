/*
 * Abstract binding for a layout that holds an included toolbar layout and a LinearLayout.
 * Subclasses pass the views to the protected constructor. Callers obtain an instance through the
 * pair of inflate methods, and the shorter one supplies the default binding component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ContainerBinding3 extends androidx.databinding.ViewDataBinding {

    /**
     * Binding of the included layout, so its views are reached through that binding's own fields
     * rather than through a plain View.
     */
    @NonNull
    public final com.norverex.android.databinding.ConstraintContentBinding toolbarHolder;
    @NonNull
    public final android.widget.LinearLayout containerLayout;

    protected ContainerBinding3(Object _bindingComponent, View _root, int _localFieldCount
        , com.norverex.android.databinding.ConstraintContentBinding toolbarHolder
        , android.widget.LinearLayout containerLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarHolder = toolbarHolder;
        this.containerLayout = containerLayout;
    }
    @NonNull
    public static com.norverex.android.databinding.ContainerBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.norverex.android.databinding.ContainerBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates the layout resource named here and casts the mapped binding to this type,
        // throwing ClassCastException on a mismatch.
        return (com.norverex.android.databinding.ContainerBinding3) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.view_event_large_column_grid_row, root, attachToRoot, bindingComponent);
    }
}
