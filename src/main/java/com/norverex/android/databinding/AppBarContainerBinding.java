/*
 * Binds a layout whose root LinearLayout holds an app bar, a divider and a content frame, and
 * passes those three views to the AppBarFrameBinding2 constructor. The public constructor fills a
 * four-slot view array through mapBindings. The private constructor casts each slot, clears the
 * view tags, ties the binding to its root and schedules a first pass. No variable or observed
 * field is ever read, so a binding pass changes no view.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.ViewIds;

/**
 * Wraps an app bar above a divider and a content frame. executeBindings() only clears the dirty flags.
 */
public class AppBarContainerBinding extends AppBarFrameBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps the divider and content ids to slots 2 and 3 of the array mapBindings fills; slot 0
        // (the root) and slot 1 (the app bar) are not listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.app_bar_container_divider, 2);
        sViewsWithIds.put(ViewIds.app_bar_container_content, 3);
    }

    @NonNull
    private final LinearLayout container;

    /**
     * Starts at -1, so hasPendingBindings reports true even before the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public AppBarContainerBinding(@NonNull DataBindingComponent component, @NonNull View view) {
        // The count of 4 covers slot indexes 0 to 3, which must match the casts in the private
        // constructor.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, sIncludes, sViewsWithIds));
    }

    private AppBarContainerBinding(DataBindingComponent component, View view, Object[] atHandlers) {
        // Slots do not follow parameter order: the frame comes from slot 3 and the divider from
        // slot 2, as set in the id map above.
        super(component, view, 0, (AppBarLayout) atHandlers[1], (FrameLayout) atHandlers[3],
                (View) atHandlers[2]);

        // Clears the tags on the bound views, so that after setRootTag only the root carries a
        // binding tag.
        this.appBar.setTag(null);
        this.container = (LinearLayout) atHandlers[0];
        container.setTag(null);
        setRootTag(view);
        // Sets bit 1 and requests a rebind, so the first pass runs once the view is shown.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and returns true without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }
}
