package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This binding has no variables or observed fields. The text view is reached through the id map,
 * not through any binding expression.
 */
public class LinearTextBinding extends LinearTextBaseBinding {
    private static final androidx.databinding.n_2.i_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // ViewIds.text maps to slot 1, the TextView passed up. The size 2 in the public
        // constructor must cover slots 0 and 1.
        sViewsWithIds.put(com.norverex.android.ViewIds.text, 1);
    }
    private long mDirtyFlags = -1;

    public LinearTextBinding(androidx.databinding.e_2 bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.n_2.C(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LinearTextBinding(androidx.databinding.e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (TextView) bindings[1]);
        this.container.setTag(null);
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
