/*
 * Abstract binding holding the app bar, divider and recycler view of one layout. The static
 * inflate methods build a concrete instance through the data-binding runtime and cast it to this
 * type.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.ResourceIds3;

public abstract class AppBarRecyclerBinding2 extends ViewDataBinding { 

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final View divider;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The parameters come in the order appBar, recyclerView, divider, which differs from the field
     * order, so subclasses must pass the views in this sequence.
     */
    protected AppBarRecyclerBinding2(
            final Object bindingComponent,
            final View root,
            final int localFieldCount,
            final AppBarLayout appBar,
            final RecyclerView recyclerView,
            final View divider
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.divider = divider;
    }

    /**
     * Uses the default binding component from DataBindingUtil. The nullable parent only supplies
     * layout params unless attachToRoot is true.
     */
    @NonNull
    public static AppBarRecyclerBinding2 inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot
    ) {
        return AppBarRecyclerBinding2.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateInternal inflates the layout and returns its binding; the cast holds only while that
     * layout's binding extends this class.
     */
    @NonNull
    public static AppBarRecyclerBinding2 inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root,
            final boolean attachToRoot,
            @Nullable final Object bindingComponent
    ) {
        return ((AppBarRecyclerBinding2)ViewDataBinding.inflateInternal(inflater, ResourceIds3.app_bar_recycler, root, attachToRoot, bindingComponent));
    }
}
