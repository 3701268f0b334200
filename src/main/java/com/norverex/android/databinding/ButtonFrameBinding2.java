/*
 * Binds a layout made of a root frame around a single button and has no variables or expressions
 * to apply. The constructor resolves both views through mapBindings and clears their tags. It then
 * schedules a first bind, which does nothing but reset the dirty flag that hasPendingBindings
 * reports.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public class ButtonFrameBinding2 extends ButtonFrameBinding  {

    private static final ViewDataBinding.IncludedLayouts includedBindings = null;
    /**
     * Maps the button's id to slot 1; slot 0 is the root frame, which gives mapBindings its count
     * of 2.
     */
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.button, 1);
    }

    public ButtonFrameBinding2(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree and returns an array indexed by slot: bindings[0] is the
        // root frame and bindings[1] the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedBindings, viewIdMap));
    }
    private ButtonFrameBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            );
        // Initial View assignments
        this.contentFrame.setTag(null);
        // Stores this binding on the root view so the data binding library can find it from the
        // view later.
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so the first frame runs executeBindings once.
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
        // Accepts every variable id and stores nothing, because the layout declares no variables.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole bind; after it, hasPendingBindings returns false
            // until invalidateAll runs again.
            dirtyFlags = 0;
        }
    }

}
