/*
 * Binds a two-view card layout with no data expressions. mapBindings finds the root card and the
 * R.id.desc text, CardTextViewBinding receives them, and the dirty flag that invalidateAll sets is
 * the only state; executeBindings clears it.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public class CardTextBinding extends CardTextViewBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;


    private static final SparseIntArray sViewsWithIds;


    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.desc, 1);
    }


    /**
     * Nonzero means a rebind is pending; every read and write happens under this object's lock.
     */
    private long mDirtyFlags;


    public CardTextBinding(DataBindingComponent bindingComponent, View view) {
        // Two slots: slot 0 is the root CardView, and slot 1 is the view that sViewsWithIds
        // assigns to R.id.desc.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludedLayouts, sViewsWithIds));
    }

    private CardTextBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (CardView) objArr[0], (TextView) objArr[1]);

        this.mDirtyFlags = -1;

        this.card.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Returns false because the superclass was given 0 observed local fields, so no field
        // change ever calls for a rebind.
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
