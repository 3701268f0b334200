/*
 * Concrete binding for an item row with an icon, title, subtitle and detail text. mapBindings
 * fills five slots, and the private constructor passes them to the parent in its parameter order.
 * Nothing is observed and no variable is stored, so the dirty flags only gate the next
 * executeBindings call, which clears them.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ConstraintTextBinding extends CardItemBinding3 { 

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDE_INFO = null;
    @Nullable
    private static final SparseIntArray VIEW_INDEX_MAP = new SparseIntArray();

    static {
        VIEW_INDEX_MAP.put(ViewIds.item_icon, 1);
        VIEW_INDEX_MAP.put(ViewIds.item_title, 2);
        VIEW_INDEX_MAP.put(ViewIds.item_subtitle, 3);
        VIEW_INDEX_MAP.put(ViewIds.item_detail, 4);
    }

    private long dirtyFlags = -1L;

    public ConstraintTextBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root
    ) {
        // Five slots: the root at 0, then icon, title, subtitle and detail at 1 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDE_INFO, VIEW_INDEX_MAP));
    }

    private ConstraintTextBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root,
            @NonNull final Object[] bindings
    ) {
        // The last parent argument is null because no slot feeds it, so that parent field stays
        // null for this binding.
        super(bindingComponent,
                root,
                0,
                (TextView) bindings[4],
                (TextView) bindings[3],
                (ImageView) bindings[1],
                (ConstraintLayout) bindings[0],
                (TextView) bindings[2],
                null
        );
        // container is the inherited field set from slot 0; its tag is cleared before setRootTag
        // stores this binding on the root.
        this.container.setTag(null);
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

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    /**
     * The flag check runs under the same lock that executeBindings and invalidateAll use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }
}
