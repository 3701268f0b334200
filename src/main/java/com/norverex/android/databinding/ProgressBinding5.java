/*
 * Binds a FrameLayout root holding one ProgressBar, found by its loading_progress id, and passes
 * the bar to the ProgressBarBinding8 base. With no variables or observed fields, a bind only
 * clears the pending flag that the constructor sets.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressBinding5 extends ProgressBarBinding8 {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The progress bar goes to slot 1; slot 0 is the root, so 2 slots are mapped.
        sViewsWithIds.put(com.norverex.android.ViewIds.loading_progress, 1);
    }

    private long dirtyFlags = -1L;
    /**
     * The base takes only the bar, so the root FrameLayout from slot 0 is held here.
     */
    @androidx.annotation.NonNull
    private final FrameLayout rootLayout;

    public ProgressBinding5(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ProgressBinding5(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ProgressBar) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // The root's mapping tag is cleared once it is held; setRootTag then ties this binding to
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this binding uses; it means a bind is still owed.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is written to the views; the pass only marks the binding as up to date.
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
}
