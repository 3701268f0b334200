/*
 * Binds a layout of a root frame that holds a progress bar, with no variables or expressions. The
 * progress bar goes to the parent binding, while the root frame is kept in a private field.
 * Invalidation and execution only set and clear the dirty flag that hasPendingBindings reads.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public class ProgressBinding4 extends ProgressBarBinding6  {

    private static final ViewDataBinding.IncludedLayouts includedBindings = null;
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        // The progress bar is in slot 1 by id; slot 0 is the root frame, so mapBindings gets a
        // count of 2.
        viewIdMap.put(R.id.progress_bar, 1);
    }
    /**
     * The parent binding has no field for the root frame, so this class holds it itself.
     */
    private final FrameLayout frameLayout;

    public ProgressBinding4(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedBindings, viewIdMap));
    }
    private ProgressBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[1]
            );
        // Initial View assignments
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that located the root frame during mapping.
        this.frameLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a pass, which only clears the flag.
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
        // True is returned for every id while nothing is stored, as no variables exist.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is all that binding does here, since no view takes a bound value.
            dirtyFlags = 0;
        }
    }

}
