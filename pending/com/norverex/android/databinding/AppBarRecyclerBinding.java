package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * This binding has no variables or observed fields. After construction, l() only clears the single
 * dirty bit.
 */
public class AppBarRecyclerBinding extends AppBarRecyclerBaseBinding {
    private static final androidx.databinding.n_2.i_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the divider (slot 2) and recycler view (slot 3) come from the id map. The root
        // (slot 0) and app bar (slot 1) have their tags cleared in the constructor. The size 4 in
        // the public constructor covers slots 0 to 3.
        sViewsWithIds.put(com.norverex.android.ViewIds.appBarDivider, 2);
        sViewsWithIds.put(com.norverex.android.ViewIds.recyclerView, 3);
    }
    // views
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    public AppBarRecyclerBinding(androidx.databinding.e_2 bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.n_2.C(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AppBarRecyclerBinding(androidx.databinding.e_2 bindingComponent, View root, Object[] bindings) {
        // The argument order is not slot order: app bar is slot 1, recycler view slot 3, divider
        // slot 2.
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1], (RecyclerView) bindings[3], (View) bindings[2]);
        this.appBar.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        P(root);
        z();
    }

    @Override
    public void z() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        I();
    }

    @Override
    public boolean x() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean R(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean E(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void l() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
