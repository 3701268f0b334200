/*
 * Concrete binding for a FrameLayout overlay that holds one ProgressBar, passed to
 * ProgressBarBinding4. mapBindings fills two slots: the root at 0 and the bar found by
 * ViewIds.overlayProgress at 1. The superclass takes only the bar, so the root frame stays in a
 * private field. With no variables or observable fields, the dirty flags only mark whether a bind
 * pass is still pending.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ProgressOverlayBinding extends ProgressBarBinding4 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is left for the root, which mapBindings finds by its tag.
        sViewsWithIds.put(ViewIds.overlayProgress, 1);
    }
    // views
    private final FrameLayout rootFrame;
    // runtime
    private long mDirtyFlags = -1L;

    public ProgressOverlayBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,
                root,
                mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ProgressOverlayBinding(DataBindingComponent bindingComponent,
                                   View root,
                                   Object[] bindings) {
        // An observable field count of 0 means nothing in this layout is watched for changes.
        super(bindingComponent,
                root,
                0,
                (ProgressBar) bindings[1]);
        // Kept here because the superclass holds no reference to the root frame. Its tag is
        // cleared once mapBindings has found it.
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the initial all-ones flags with the single full-rebind bit.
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
        // No variables exist, so any id is reported as set and nothing is stored.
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
            // Clearing the flags is the whole pass, so hasPendingBindings returns false
            // afterwards.
            mDirtyFlags = 0;
        }
    }
}
