/*
 * Binds a layout rooted in a ConstraintLayout that holds a scroll view, a title, a ComposeView, a
 * row and three buttons, and hands those views to the SettingsSheetBinding constructor. The public
 * constructor has mapBindings fill eight slots, using the id map for slots 1 to 7. The private
 * constructor casts each slot into the superclass parameter order, clears the root tag, links the
 * root view and schedules a first pass. No variables or observed fields feed the views.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

/**
 * Binds the compose buttons layout. executeBindings() only clears the dirty flags and never writes to a view.
 */
public class ComposeButtonsBinding extends SettingsSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id maps to one slot index from 1 to 7; slot 0 is the root layout and is not listed.
        sViewsWithIds.put(ViewIds.compose_buttons_scroll, 1);
        sViewsWithIds.put(ViewIds.compose_buttons_title, 2);
        sViewsWithIds.put(ViewIds.compose_buttons_compose, 3);
        sViewsWithIds.put(ViewIds.compose_buttons_row, 4);
        sViewsWithIds.put(ViewIds.compose_buttons_primary, 5);
        sViewsWithIds.put(ViewIds.compose_buttons_secondary, 6);
        sViewsWithIds.put(ViewIds.compose_buttons_tertiary, 7);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Starts at -1, so hasPendingBindings is already true before invalidateAll runs in the
     * constructor.
     */
    private long mDirtyFlags = -1L;

    public ComposeButtonsBinding(@NonNull DataBindingComponent component, @NonNull View view) {
        // The count of 8 covers the root plus the seven mapped ids; adding a view means raising it
        // and extending the id map.
        this(component, view, ViewDataBinding.mapBindings(component, view, 8, sIncludes, sViewsWithIds));
    }

    private ComposeButtonsBinding(DataBindingComponent component, View view, Object[] atHandlers) {
        // Slots reach the parameters out of order: scroll 1, compose view 3, buttons 6 and 7, row
        // 4, button 5, title 2. Changing either side breaks the casts.
        super(component, view, 0, (NestedScrollView) atHandlers[1],
                (ComposeView) atHandlers[3], (Button) atHandlers[6],
                (Button) atHandlers[7], (LinearLayout) atHandlers[4],
                (Button) atHandlers[5], (TextView) atHandlers[2]);

        // The root ConstraintLayout stays private to this class, because the superclass takes only
        // the inner views.
        this.rootLayout = (ConstraintLayout) atHandlers[0];
        rootLayout.setTag(null);
        setRootTag(view);
        // Schedules the first binding pass, which only resets the flags.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 marks a pending rebind until executeBindings() clears it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every variable id without keeping the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so nothing here asks for a rebind.
        return false;
    }
}
