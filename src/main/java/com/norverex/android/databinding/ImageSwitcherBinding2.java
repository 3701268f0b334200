/*
 * Binds a layout whose only view is a root ImageSwitcher and applies no variables. Slot 0 from
 * mapBindings goes to the parent binding's imageSwitcher field. The dirty flag is set by
 * invalidateAll and cleared by executeBindings, which has nothing else to do.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageSwitcherBinding2 extends ImageSwitcherBinding  {

    private static final ViewDataBinding.IncludedLayouts includedBindings = null;
    /**
     * No ids are mapped; the tagged root is the single slot counted as 1.
     */
    private static final SparseIntArray viewIdMap = null;

    public ImageSwitcherBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includedBindings, viewIdMap));
    }
    private ImageSwitcherBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageSwitcher) bindings[0]
            );
        // Initial View assignments
        this.imageSwitcher.setTag(null);
        setRootTag(root);
        // Schedules one empty pass so hasPendingBindings reports false after the first frame.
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
        // Any variable id is accepted and ignored, since the layout has no variables.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

}
