/*
 * Binds a layout made of a frame container, a linear container, a spacer and a ComposeView. It has
 * no variables and no observed fields. Its only work is to find the views, clear their tags and
 * keep one dirty bit, which executeBindings clears.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ComposeContainerBinding extends ComposeFrameBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The spacer and the compose view are found by id and stored at slots 2 and 3; slots 0 and
        // 1 hold the two containers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.norverex.android.ViewIds.compose_spacer, 2);
        sViewsWithIds.put(com.norverex.android.ViewIds.compose_view, 3);
    }
    @NonNull
    private final android.widget.FrameLayout frameContainer;
    @Nullable
    private final android.widget.LinearLayout linearContainer;

    public ComposeContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 the frame container, 1 the linear container, 2 the spacer and 3 the
        // compose view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ComposeContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so nothing is ever observed and onFieldChange has nothing to track.
        super(bindingComponent, root, 0
            , (androidx.compose.ui.platform.ComposeView) bindings[3]
            , (android.view.View) bindings[2]
            );
        this.frameContainer = (android.widget.FrameLayout) bindings[0];
        this.frameContainer.setTag(null);
        this.linearContainer = (android.widget.LinearLayout) bindings[1];
        this.linearContainer.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 so that one pass runs; that pass only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so no change causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no binding expressions, so the pass only resets mDirtyFlags, after which
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
