/*
 * Concrete binding for a progress overlay: a root FrameLayout holding one ProgressBar, with no
 * variables and no observed data. mapBindings fills slot 0 with the root and slot 1 with the pb
 * view. The bar goes to the ProgressBarBinding7 constructor while the root is kept privately here,
 * and the single rebind requested by invalidateAll only clears the dirty bits.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ProgressOverlayBinding2 extends ProgressBarBinding7 {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(ViewIds.pb, 1);
    }
    /**
     * -1 marks everything pending; invalidateAll narrows it to 0x1 and executeBindings clears it
     * to 0.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout container;

    public ProgressOverlayBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
    }
    private ProgressOverlayBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ProgressBar) bindings[1]
                );
        // The superclass does not take the root container, so this class keeps it; clearing its
        // tag removes the binding marker from the layout.
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id without storing the value.
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
