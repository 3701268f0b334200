/*
 * Concrete binding for a loading layout whose root FrameLayout holds a ProgressBar found by view
 * id. It has no variables or observed fields, so a binding pass only clears dirtyFlags.
 * setVariable accepts any id and stores nothing.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class LoadingIndicatorBinding extends ProgressBinding3 {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds;
    private final FrameLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
        viewsWithIds = new SparseIntArray();
        // The progress bar's view id maps to slot 1, so mapBindings places it there by id rather
        // than by binding tag.
        viewsWithIds.put(ViewIds.PROGRESS_BAR, 1);
    }

    public LoadingIndicatorBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots are mapped: the root at 0 and the progress bar at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }

    private LoadingIndicatorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ProgressBar) bindings[1]);
        // The root is kept in this class rather than in the superclass, and its binding tag is
        // cleared after mapping.
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting 1 keeps hasPendingBindings true until the pass requested next clears it.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
