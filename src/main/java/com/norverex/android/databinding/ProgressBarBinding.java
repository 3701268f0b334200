/*
 * Binds a loading layout made of a FrameLayout root and one ProgressBar. mapBindings fills two
 * slots; the progress bar goes to ProgressBarBinding12 and the root is kept here. With no data
 * expressions, the dirty flag that invalidateAll sets is the only state, and executeBindings just
 * clears it.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public class ProgressBarBinding extends ProgressBarBinding12 {


    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;


    private static final SparseIntArray sViewsWithIds;


    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // R.id.ic_loading takes slot 1, because slot 0 is reserved for the root.
        sparseIntArray.put(R.id.ic_loading, 1);
    }


    private final FrameLayout mRootLayout;


    private long mDirtyFlags;


    public ProgressBarBinding(DataBindingComponent bindingComponent, View view) {
        // The count 2 is the root plus the one mapped id.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludedLayouts, sViewsWithIds));
    }

    private ProgressBarBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (ProgressBar) objArr[1]);

        this.mDirtyFlags = -1;

        this.mRootLayout = (FrameLayout) objArr[0];

        // Clears the root's tag before setRootTag stores this binding on the root.
        this.mRootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {

        return true;
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}
