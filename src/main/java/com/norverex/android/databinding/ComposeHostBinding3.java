/*
 * Binds a layout whose only view, also its root, is a ComposeView to the ComposeHostBinding2 base.
 * There are no variables and no observed fields. The constructor casts slot 0, clears its tag,
 * tags the root and calls invalidateAll; the pass that follows only clears the single dirty bit
 * and never touches the view.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

public class ComposeHostBinding3 extends ComposeHostBinding2 {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        INCLUDES = null;

        // No id table is needed: with a single binding slot, slot 0 is the root ComposeView
        // itself.
        sViewsWithIds = null;
    }
    // status bit flags
    private long dirtyFlags;

    public ComposeHostBinding3(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1 /* numBindings */, INCLUDES, sViewsWithIds));
    }

    private ComposeHostBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ComposeView) bindings[0]
        );
        this.dirtyFlags = -1L;
        // Clears the plain tag left on the compose view after mapping; setRootTag then records
        // this binding on the root.
        this.composeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(
            int mLocalFieldId
            , Object object
            , int fieldId
    ) {
        return false;
    }

    /**
     * Returns true for any variableId and keeps no value.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // reset
            this.dirtyFlags = 0;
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
        // One bit is enough: hasPendingBindings stays true from here until executeBindings resets
        // the field.
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
