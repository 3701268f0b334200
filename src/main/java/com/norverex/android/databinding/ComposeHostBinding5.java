/*
 * Concrete binding whose single view is a ComposeView that serves as the layout root. mapBindings
 * fills one slot with that root, and the private constructor passes it to ComposeBinding2. The
 * binding has no variables and no observable fields, so invalidation and execution only set and
 * clear a pending flag.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ComposeHostBinding5 extends ComposeBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No ids are looked up, because the only view is the root at slot 0, found through its
        // tag.
        sViewsWithIds = null;
    }
    // runtime
    private long mDirtyFlags = -1L;

    public ComposeHostBinding5(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,
                root,
                mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ComposeHostBinding5(DataBindingComponent bindingComponent,
                                View root,
                                Object[] bindings) {
        super(bindingComponent,
                root,
                0,
                (ComposeView) bindings[0]);
        // Removes the tag used to find the ComposeView, then tags the root with this binding
        // before the first bind is scheduled.
        this.composeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single bit is enough, since there are no observable fields to take lower bits.
            mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts every variable id without storing it, because the layout declares none.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
