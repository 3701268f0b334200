/*
 * Binds a ConstraintLayout card holding a main text and two icon-and-text pairs, each found by id,
 * and passes them to the ConstraintItemBinding base. No variables or observed fields exist, so a
 * bind only clears the single pending flag that the constructor's invalidateAll sets.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

public class CardBinding2 extends ConstraintItemBinding {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // These ids fill slots 1 to 5, and slot 0 is the root, which gives the 6 slots requested
        // from mapBindings. The constructor's casts must use the same slot numbers:
        // card_first_icon in slot 4 becomes the ImageView passed second to the base.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.norverex.android.ViewIds.card_text, 1);
        sViewsWithIds.put(com.norverex.android.ViewIds.card_second_icon, 2);
        sViewsWithIds.put(com.norverex.android.ViewIds.card_second_text, 3);
        sViewsWithIds.put(com.norverex.android.ViewIds.card_first_icon, 4);
        sViewsWithIds.put(com.norverex.android.ViewIds.card_first_text, 5);
    }

    private long dirtyFlags = -1L;

    public CardBinding2(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CardBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // The root's mapping tag is cleared once the view is captured; setRootTag then records
        // this binding on the root so it can be found from the view later.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means a bind is still owed; after the first executeBindings this stays
            // false, because nothing here sets a flag again except invalidateAll.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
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
        synchronized(this) {
            // A bind writes nothing to the views; zeroing the flag is all it does.
            dirtyFlags = 0;
        }
    }
}
