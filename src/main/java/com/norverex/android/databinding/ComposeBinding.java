/*
 * Concrete binding for a layout whose only bound view is a ComposeView; with no variables and no
 * observed data, its binding pass does nothing but clear the dirty flag.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ComposeBinding extends ComposeHostBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIds = null;
    /**
     * Set to 1 by invalidateAll and cleared to 0 by executeBindings, so nonzero means a pass is
     * pending.
     */
    private long mDirtyFlags;

    public ComposeBinding(DataBindingComponent bindingComponent, View view) {
        // The library walks the view tree into a one-slot array, and slot 0 becomes the
        // ComposeView handed to the private constructor.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, sIncludes, sViewIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object obj) {
        // Accepts every variable id and ignores the value, still reporting it as handled.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    private ComposeBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Zero local fields, because there is no LiveData or observable to watch.
        super(bindingComponent, view, 0, (ComposeView) bindings[0]);
        this.mDirtyFlags = -1L;
        this.composeView.setTag(null);
        setRootTag(view);
        // Replaces the initial -1 with 1 and requests a rebind, so hasPendingBindings stays true
        // until the first pass.
        invalidateAll();
    }
}
