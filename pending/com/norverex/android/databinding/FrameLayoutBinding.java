package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * This binding has no variables and no observed fields. Its only dirty bit is the 0x1 set by z(),
 * and l() just clears it without touching any view.
 */
public class FrameLayoutBinding extends FrameLayoutBaseBinding {
    private static final androidx.databinding.n_2.i_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1;

    public FrameLayoutBinding(androidx.databinding.e_2 bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.n_2.C(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private FrameLayoutBinding(androidx.databinding.e_2 bindingComponent, View root, Object[] bindings) {
        // Slot 0 holds the root FrameLayout. The local field count passed up is 0 because nothing
        // is observed.
        super(bindingComponent, root, 0, (FrameLayout) bindings[0]);
        this.frame.setTag(null);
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

    /**
     * Every variable id is reported as accepted, even though nothing is stored.
     */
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
