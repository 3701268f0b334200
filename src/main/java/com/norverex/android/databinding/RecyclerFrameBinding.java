/*
 * Holds the RecyclerView and the FrameLayout of the recycler_frame_view layout and inflates that
 * layout into a binding of this type.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class RecyclerFrameBinding extends ViewDataBinding {

    /**
     * Both views are stored as given and marked nullable, so callers must handle either one being
     * absent.
     */
    protected RecyclerFrameBinding(Object bindingComponent, View root, int localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.FrameLayout frameContainer) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.frameContainer = frameContainer;
    }

    // views
    @Nullable
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @Nullable
    public final android.widget.FrameLayout frameContainer;

    public static RecyclerFrameBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        // Uses the default DataBindingComponent set through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RecyclerFrameBinding inflate(LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot, Object component) {
        // The cast throws ClassCastException if the layout is bound to a class that does not
        // extend this one.
        return (RecyclerFrameBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.recycler_frame_view, root, attachToRoot, component);
    }
}
