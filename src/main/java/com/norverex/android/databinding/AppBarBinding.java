/*
 * Binds the app bar layout. It maps the inflated views into four slots, hands the app bar, content
 * frame and divider to AppBarFrameBinding3, and keeps the root LinearLayout itself. No variables
 * or observed fields feed it, so the dirty flag only tracks whether a pass is pending:
 * invalidateAll sets a bit and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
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

public class AppBarBinding extends AppBarFrameBinding3 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIdMap;

    @NonNull
    private final LinearLayout containerLayout;

    private long dirtyFlags = -1L;

    static {
        // Only the divider and the content frame are found by id; slots 0 and 1 are left for
        // mapBindings to fill from the layout's binding tags.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(ViewIds.app_bar_divider, 2);
        viewIdMap.put(ViewIds.app_bar_content_frame, 3);
    }

    public AppBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 4 must cover the highest slot used, which is 3 here.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }

    private AppBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1], (FrameLayout) bindings[3], (View) bindings[2]);
        // Clears the tag that mapBindings used to locate this view.
        appBarLayout.setTag(null);

        containerLayout = (LinearLayout) bindings[0];
        containerLayout.setTag(null);

        // Attaches this binding to its root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int i, Object o, int i1) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from data, so a pass only marks the binding clean.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int index, Object bindingVariable) {
        return true;
    }
}
