/*
 * Builds the binding of compose_view_wrap_content, a layout made of one root ComposeView.
 * mapBindings puts that root in the only slot, and the parent class keeps it as composeView. With
 * no variables to bind, the dirty flag marks a single pending pass after construction.
 * executeBindings resets that flag to zero without touching the view.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the compose_view_wrap_content layout, which the mapper builds and other layouts
 * include: one ComposeView as its root, no variables.
 */
public class ComposeViewWrapContentBinding extends ComposeHostBinding4 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id table and no includes, mapBindings collects only the tagged root, into slot 0.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * -1 sets every bit, so the binding reads as pending from the moment the field is initialized.
     */
    private long mDirtyFlags = -1L;

    public ComposeViewWrapContentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ComposeViewWrapContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ComposeView) bindings[0]);
        // Clears the tag read by mapBindings, and setRootTag then links the root view to this
        // binding.
        this.composeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Asks for a later executeBindings, which is what clears the bit just set.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Nothing is kept for any id, and true is returned regardless.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Zero means no pass is pending. Nothing else is written, because no view depends on a
            // variable.
            mDirtyFlags = 0;
        }
    }
}
