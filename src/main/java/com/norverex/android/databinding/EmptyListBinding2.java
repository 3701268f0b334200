/*
 * Declares typed view references for the fragment_search layout: an empty-state view, a progress
 * bar, a container and two recycler views. Each reference is final and set once in the
 * constructor. Subclasses supply the views, and callers get an instance through the static inflate
 * methods, which delegate to ViewDataBinding.inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.R;
import com.norverex.android.gui.widget.EmptyStateView;

public abstract class EmptyListBinding2 extends ViewDataBinding {

    public final EmptyStateView emptyState;

    public final ProgressBar progressBar;

    public final LinearLayout container;

    public final RecyclerView recyclerView;

    public final RecyclerView secondaryRecyclerView;

    protected EmptyListBinding2(Object _bindingComponent, View _root, int _localFieldCount, EmptyStateView emptyState, ProgressBar progressBar, LinearLayout container, RecyclerView recyclerView, RecyclerView secondaryRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyState = emptyState;
        this.progressBar = progressBar;
        this.container = container;
        this.recyclerView = recyclerView;
        this.secondaryRecyclerView = secondaryRecyclerView;
    }

    public static EmptyListBinding2 inflate(LayoutInflater inflater) {
        // Uses the app-wide default binding component held by DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static EmptyListBinding2 inflate(LayoutInflater inflater,
            Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a container itself.
        return (EmptyListBinding2) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_search, null, false, component);
    }
}
