/*
 * Binds a layout made of a root LinearLayout, an app bar, a divider view and a RecyclerView, and
 * hands the last three to the superclass as public views. The constructor maps four view slots,
 * clears the binding tags and ends with invalidateAll(), so the first rebind only clears the flag.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * This binding has no variables or observed fields. After construction, executeBindings() only clears the single
 * dirty bit.
 */
public class AppBarRecyclerBinding extends AppBarRecyclerBinding2 {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots: the divider goes to slot 2 and the list to slot 3. Slots 0
     * and 1 are not listed, so mapBindings fills them from tagged views instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.norverex.android.ViewIds.appBarDivider, 2);
        sViewsWithIds.put(com.norverex.android.ViewIds.recyclerView, 3);
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set; invalidateAll() in the constructor narrows it to 0x1.
     */
    private long mDirtyFlags = -1;

    public AppBarRecyclerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AppBarRecyclerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array index is the slot number, so each cast must match the id map: slot 1 is the
        // app bar, 3 the list and 2 the divider.
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1], (RecyclerView) bindings[3], (View) bindings[2]);
        this.appBar.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
