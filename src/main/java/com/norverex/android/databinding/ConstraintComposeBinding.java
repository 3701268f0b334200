/*
 * Concrete binding for a header layout with an avatar, compose view, name, badge and three icons.
 * mapBindings fills nine slots from VIEW_INDEX_MAP with the root in slot 0, and the private
 * constructor casts each slot into the parent's fields. It observes nothing and stores no
 * variables, so dirtyFlags only records whether a bind pass is due.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ConstraintComposeBinding extends ProfileHeaderBinding3 { 

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDE_INFO = null;
    /**
     * Assigns slots 1 to 8 by view id; slot 0 is reserved for the root.
     */
    @Nullable
    private static final SparseIntArray VIEW_INDEX_MAP = new SparseIntArray();

    static {
        VIEW_INDEX_MAP.put(ViewIds.header_avatar, 1);
        VIEW_INDEX_MAP.put(ViewIds.header_compose, 2);
        VIEW_INDEX_MAP.put(ViewIds.header_name, 3);
        VIEW_INDEX_MAP.put(ViewIds.header_badge_icon, 4);
        VIEW_INDEX_MAP.put(ViewIds.header_badge_text, 5);
        VIEW_INDEX_MAP.put(ViewIds.header_start_icon, 6);
        VIEW_INDEX_MAP.put(ViewIds.header_middle_icon, 7);
        VIEW_INDEX_MAP.put(ViewIds.header_end_icon, 8);
    }

    private long dirtyFlags = -1L;

    public ConstraintComposeBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root
    ) {
        // An array size of 9 covers slot indices 0 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, INCLUDE_INFO, VIEW_INDEX_MAP));
    }

    private ConstraintComposeBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root,
            @NonNull final Object[] bindings
    ) {
        // Slots go in the parent's parameter order, not index order. The icons pass 8, 7, 6, so
        // reordering them would bind each icon field to a different view.
        super(bindingComponent,
                root,
                0,
                (ConstraintLayout) bindings[0],
                (ImageView) bindings[1],
                (TextView) bindings[3],
                (ComposeView) bindings[2],
                (ImageView) bindings[4],
                (TextView) bindings[5],
                (ImageView) bindings[8],
                (ImageView) bindings[7],
                (ImageView) bindings[6]
        );
        // this.root is a field, not the constructor parameter. Its tag is cleared before
        // setRootTag stores this binding on the root view.
        this.root.setTag(null);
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
     * True only while dirtyFlags is nonzero, that is, from construction or invalidateAll until the
     * next executeBindings.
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
