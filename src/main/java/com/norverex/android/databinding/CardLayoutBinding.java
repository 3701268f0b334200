/*
 * Binds a card layout whose views carry ids but no data expressions. The constructor finds the
 * root and five id'd views through mapBindings, hands them to CardDetailBinding and marks the
 * binding dirty; executeBindings only clears that flag, so a rebind changes no view.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public class CardLayoutBinding extends CardDetailBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;


    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is the root, so
     * the ids take slots 1 to 5.
     */
    private static final SparseIntArray sViewsWithIds;


    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.container, 1);
        sViewsWithIds.put(R.id.card_item_card, 2);
        sViewsWithIds.put(R.id.card_item_image, 3);
        sViewsWithIds.put(R.id.card_item_title, 4);
        sViewsWithIds.put(R.id.card_item_desc, 5);
    }


    private long mDirtyFlags;


    public CardLayoutBinding(DataBindingComponent bindingComponent, View view) {
        // The count 6 is the root plus the five ids in sViewsWithIds; for example,
        // R.id.card_item_title lands in slot 4 and is passed on as the first TextView.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludedLayouts, sViewsWithIds));
    }

    private CardLayoutBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (View) objArr[1], (ConstraintLayout) objArr[0], (CardView) objArr[2], (ImageView) objArr[3], (TextView) objArr[4], (TextView) objArr[5]);

        this.mDirtyFlags = -1;


        this.container.setTag(null);
        setRootTag(view);
        // Replaces the -1 set above with 1 and schedules a rebind, so hasPendingBindings reports
        // true until the first executeBindings.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {

        // Stores nothing and returns true for any id.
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
