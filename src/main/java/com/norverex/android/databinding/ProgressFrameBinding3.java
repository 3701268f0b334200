/*
 * Maps a FrameLayout holding one ProgressBar: the ProgressBar goes to the parent's constructor,
 * and this class keeps the root frame in a private field. No variables or observed fields exist,
 * so a binding pass only clears the pending flag set by invalidateAll.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ProgressFrameBinding3 extends ProgressBarBinding3 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The ProgressBar lands in slot 1; slot 0 is the root.
        sViewsWithIds.put(ViewIds.progressBar, 1);
    }
    // views
    private final FrameLayout rootLayout;
    private long dirtyFlags = -1L;

    public ProgressFrameBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the ProgressBar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ProgressFrameBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ProgressBar) bindings[1]
        );
        // The root is cast here, after super, because the parent takes only the ProgressBar; a
        // root of another type would throw ClassCastException.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first pass clears the flag.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
