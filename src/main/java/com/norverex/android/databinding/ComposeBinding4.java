/*
 * Binds a layout whose only view is a root ComposeView, with no variables or expressions. The view
 * comes from slot 0 of mapBindings. invalidateAll and executeBindings only set and clear the dirty
 * flag that hasPendingBindings reports.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ComposeBinding4 extends ComposeViewBinding2  {

    private static final ViewDataBinding.IncludedLayouts includedBindings = null;
    /**
     * With no id map, mapBindings fills only the tagged root, which is why the count passed is 1.
     */
    private static final SparseIntArray viewIdMap = null;

    public ComposeBinding4(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includedBindings, viewIdMap));
    }
    private ComposeBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ComposeView) bindings[0]
            );
        // Initial View assignments
        this.composeView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first, empty pass runs and hasPendingBindings turns false.
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int idx, Object view, int flag) {
        return false;
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) { return true; }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) { this.dirtyFlags = 1L; }
        requestRebind();
    }
    // dirty flag
    private long dirtyFlags = -1;
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without storing a value, because no variables are declared.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

}
