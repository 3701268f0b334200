/*
 * Abstract binding for the blocked list screen. It exposes the app bar, the empty state view, the
 * recycler view, the total count view and the divider, and it carries a BlockedListViewModel for
 * the subclass to bind. The two inflate methods chain: the short one fills in the default binding
 * component, and both build from ResourceIds3.blocked_list.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.blocked.BlockedListViewModel;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.gui.widget.TotalCountView;

public abstract class BlockedListBinding extends ViewDataBinding {

    public final AppBarLayout appBar;

    public final EmptyStateView emptyState;

    public final RecyclerView recyclerView;

    public final TotalCountView totalCountView;

    public final View divider;

    /**
     * Protected so that the subclass implementing setViewModel can keep the model here.
     */
    protected BlockedListViewModel mViewModel;

    protected BlockedListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppBarLayout appBar, EmptyStateView emptyState, RecyclerView recyclerView,
            TotalCountView totalCountView, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.emptyState = emptyState;
        this.recyclerView = recyclerView;
        this.totalCountView = totalCountView;
        this.divider = divider;
    }

    public abstract void setViewModel(BlockedListViewModel viewModel);

    public static BlockedListBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component from DataBindingUtil, which is null unless one was
        // registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BlockedListBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object component) {
        // When attachToRoot is true, the inflated view is added to root. The cast throws
        // ClassCastException if blocked_list is bound to another binding class.
        return (BlockedListBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.blocked_list, root,
                attachToRoot, component);
    }
}
