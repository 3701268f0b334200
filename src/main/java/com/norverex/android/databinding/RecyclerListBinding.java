package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.ResourceIds3;

/**
 * Holds the views of the recycler list layout. It has no bound variable; summaryItem is the
 * binding of an included layout.
 */
public abstract class RecyclerListBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout listLayout;

    @NonNull
    public final FrameLayout emptyLayout;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final LinearLayout footerLayout;

    /**
     * This is a binding, not a View; reach the summary row's views through it.
     */
    @NonNull
    public final ComposeListItemBinding summaryItem;

    @NonNull
    public final FrameLayout loadingContainer;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    /**
     * Three LinearLayouts, two FrameLayouts and three TextViews share types, so the argument order
     * must match this signature or views land in the wrong fields.
     */
    protected RecyclerListBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            RecyclerView recyclerView,
            LinearLayout listLayout,
            FrameLayout emptyLayout,
            LinearLayout headerLayout,
            TextView headerText,
            LinearLayout footerLayout,
            ComposeListItemBinding summaryItem,
            FrameLayout loadingContainer,
            TextView primaryText,
            TextView secondaryText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.listLayout = listLayout;
        this.emptyLayout = emptyLayout;
        this.headerLayout = headerLayout;
        this.headerText = headerText;
        this.footerLayout = footerLayout;
        this.summaryItem = summaryItem;
        this.loadingContainer = loadingContainer;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;

    }

    @NonNull
    public static RecyclerListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Uses the process-wide default binding component from DataBindingUtil.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RecyclerListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent,
            @Nullable Object component
    ) {
        // Same rules as LayoutInflater: if attachToParent is true, parent must be non-null and the
        // root is added to it. If it is false, parent only supplies layout params.
        return (RecyclerListBinding) ViewDataBinding.inflateInternal(
                inflater,
                ResourceIds3.recycler_list,
                parent,
                attachToParent,
                component
        );
    }
}
