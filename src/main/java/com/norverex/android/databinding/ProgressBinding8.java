/*
 * Concrete binding for a progress layout: a FrameLayout root holding a ProgressBar. It has no
 * variables or observed fields, so the dirty flag exists only to let the first scheduled pass run
 * and then read as clean.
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

public class ProgressBinding8 extends ProgressBinding7 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The progress bar sits in slot 1; slot 0 is the root, found by its binding tag.
        sViewsWithIds.put(ViewIds.progress_bar, 1);
    }

    private long mDirtyFlags = -1L;

    public ProgressBinding8(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ProgressBinding8(final DataBindingComponent bindingComponent, final View root,
        final Object[] bindings) {
        super(bindingComponent, root, 0, (ProgressBar) bindings[1]
        );
        // The root is kept in this class's own field rather than passed to ProgressBinding7, and
        // its tag is cleared once mapBindings no longer needs it.
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        final boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        if (this.mDirtyFlags != 0) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used; executeBindings resets it to 0, after which
            // hasPendingBindings is false.
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();

    }

    /**
     * Root FrameLayout from slot 0, assigned once in the constructor.
     */
    private FrameLayout container;

}
