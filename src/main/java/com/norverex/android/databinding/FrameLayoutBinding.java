/*
 * Wraps a layout whose only view is a FrameLayout root, which callers reach through the superclass
 * frame field.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * This binding has no variables and no observed fields. Its only dirty bit is the 0x1 set by invalidateAll(),
 * and executeBindings() just clears it without touching any view.
 */
public class FrameLayoutBinding extends FrameLayoutBinding2 {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map and one slot, mapBindings finds the root by its binding tag, and the
     * constructor then clears that tag.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * All bits stay set until invalidateAll() at the end of the constructor.
     */
    private long mDirtyFlags = -1;

    public FrameLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private FrameLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the only entry in the bindings array; the cast fails at runtime if the root is
        // not a FrameLayout.
        super(bindingComponent, root, 0, (FrameLayout) bindings[0]);
        this.frame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without storing it.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
