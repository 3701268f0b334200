/*
 * Concrete binding for a card layout with no variables. It locates the card views once, hands them
 * to CardItemBinding2, and keeps a dirty flag only so the data-binding scheduler sees a first
 * pass. Since nothing is observed or bound, executeBindings just clears the flag and onFieldChange
 * never marks anything dirty.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class CardBinding4 extends CardItemBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array; slot 0 is left for the root, which
        // mapBindings finds by its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.card_background, 1);
        sViewsWithIds.put(ViewIds.card_view, 2);
        sViewsWithIds.put(ViewIds.card_image, 3);
        sViewsWithIds.put(ViewIds.card_title, 4);
        sViewsWithIds.put(ViewIds.card_subtitle, 5);
    }

    /**
     * All bits are set until invalidateAll in the constructor replaces them with 0x1; any nonzero
     * value makes hasPendingBindings report true.
     */
    private long mDirtyFlags = -1L;

    public CardBinding4(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Six slots: the root plus the five id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CardBinding4(final DataBindingComponent bindingComponent, final View root,
        final Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (CardView) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
        );
        // The tag was only needed for mapBindings to find the view, so it is cleared; setRootTag
        // then links this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        final boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        if (this.mDirtyFlags != 0) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();

    }
}
