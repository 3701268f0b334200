/*
 * Concrete binding for a card holding one image. mapBindings places the card root in slot 0 and
 * the image view in slot 1, and the constructor hands both to the parent. No variables or observed
 * fields exist, so the dirty flags only track whether a bind pass is due.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class CardImageBinding extends ImageCardBinding { 

    /**
     * Null means the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDE_INFO = null;
    @Nullable
    private static final SparseIntArray VIEW_INDEX_MAP = new SparseIntArray();

    static {
        VIEW_INDEX_MAP.put(ViewIds.card_image_view, 1);
    }

    /**
     * Starts with all bits set, so the binding reports pending work until executeBindings first
     * runs.
     */
    private long dirtyFlags = -1L;

    public CardImageBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, INCLUDE_INFO, VIEW_INDEX_MAP));
    }

    private CardImageBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root,
            @NonNull final Object[] bindings
    ) {
        // Zero local fields means nothing is observed, and onFieldChange returns false for any id.
        super(bindingComponent,
                root,
                0,
                (CardView) bindings[0],
                (ImageView) bindings[1]
        );
        // Removes the card's tag before setRootTag stores this binding on the root.
        this.cardView.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        return true;
    }

    /**
     * Only clears the flags; no view is updated.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets a single bit and requests a rebind; the next executeBindings clears the bit.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }
}
