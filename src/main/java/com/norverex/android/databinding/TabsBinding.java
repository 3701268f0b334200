/*
 * Concrete binding for a tab screen with an app bar, divider, TabLayout and ViewPager2 under a
 * ConstraintLayout root. It binds no data: the constructor locates the views, clears their binding
 * tags and schedules one pass that only resets the dirty flag.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.norverex.android.ViewIds;

public class TabsBinding extends MainTabsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot numbers follow the layout: divider 2, pager 3, tabs 4. Slots 0 and 1, the root and
        // the app bar, are found through binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tabs_divider, 2);
        sViewsWithIds.put(ViewIds.view_pager, 3);
        sViewsWithIds.put(ViewIds.tab_layout, 4);
    }

    private long mDirtyFlags = -1L;

    public TabsBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TabsBinding(final DataBindingComponent bindingComponent, final View root,
        final Object[] bindings) {
        // MainTabsBinding takes the tab layout before the pager, so slot 4 is passed ahead of slot
        // 3; swapping the indices would cast a view to the wrong type.
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1]
            , (View) bindings[2]
            , (TabLayout) bindings[4]
            , (ViewPager2) bindings[3]
        );
        this.appBar.setTag(null);
        // The root layout is stored in this class's own field, not in MainTabsBinding.
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        final boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        if (this.mDirtyFlags != 0) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit 0x1 marks the pending first pass; executeBindings clears it.
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();

    }

    private ConstraintLayout root;

}
