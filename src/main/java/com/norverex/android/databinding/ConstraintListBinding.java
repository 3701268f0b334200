/*
 * Binds a card layout with an image, three texts, a LinearLayout and a ConstraintLayout root, and
 * hands them to the superclass as fields. The constructor resolves six slots, clears one binding
 * tag and calls invalidateAll(), after which executeBindings() has nothing to push to the views.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * This binding has no variables or observed fields. The card views are reached through the id map,
 * and executeBindings() only clears the dirty bit.
 */
public class ConstraintListBinding extends com.norverex.android.databinding.CardItemBinding3 {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Five ids map to slots 1 to 5; the root at slot 0 is reached through its binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.norverex.android.ViewIds.cardImage, 1);
        sViewsWithIds.put(com.norverex.android.ViewIds.cardTextLayout, 2);
        sViewsWithIds.put(com.norverex.android.ViewIds.cardFirstText, 3);
        sViewsWithIds.put(com.norverex.android.ViewIds.cardSecondText, 4);
        sViewsWithIds.put(com.norverex.android.ViewIds.cardThirdText, 5);
    }
    /**
     * All bits stay set until invalidateAll() narrows them to 0x1.
     */
    private long mDirtyFlags = -1;

    public ConstraintListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ConstraintListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments run in superclass order, not slot order: the texts from slots 5 and 4 first,
        // then the image at 1, the root at 0, the text at 3 and the layout at 2. Each cast must
        // keep matching what the id map puts in that slot.
        super(bindingComponent, root, 0, (TextView) bindings[5], (TextView) bindings[4], (ImageView) bindings[1],
                (ConstraintLayout) bindings[0], (TextView) bindings[3], (LinearLayout) bindings[2]);
        this.container.setTag(null);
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
        // Returns true for any id; nothing is stored.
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
