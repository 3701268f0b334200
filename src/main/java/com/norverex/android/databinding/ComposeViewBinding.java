/*
 * Concrete binding for a layout that is a single ComposeView. The constructor maps one view,
 * clears its tag, tags the root and invalidates. With no variables or observed fields,
 * executeBindings only clears dirtyFlags, hasPendingBindings reports whether that has happened
 * yet, and setVariable accepts any id without storing anything.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ComposeViewBinding extends ComposeBinding3 {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds;
    /**
     * Starts as -1; the constructor's invalidateAll narrows it to 1, and the next binding pass
     * sets it to 0.
     */
    private long dirtyFlags = -1L;

    static {
        viewsWithIds = null;
    }

    public ComposeViewBinding(DataBindingComponent bindingComponent, View root) {
        // One slot is mapped, and slot 0 is the ComposeView handed to the superclass.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includedLayouts, viewsWithIds));
    }

    private ComposeViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ComposeView) bindings[0]);
        composeView.setTag(null);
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
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
