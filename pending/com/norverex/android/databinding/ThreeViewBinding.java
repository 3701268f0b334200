package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.e_2;
import androidx.databinding.n_2;

import com.norverex.android.ViewIds;

/**
 * An icon-and-text row with no variables or observed fields.
 */
public class ThreeViewBinding extends IconTextRowBinding {

    private static final n_2.i_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.iconTextRowIcon, 1);
        // Slots 1 and 2 are found by ID; slot 0 is not in this map.
        sViewsWithIds.put(ViewIds.iconTextRowText, 2);
    }
    private long dirtyFlags = -1L;

    public ThreeViewBinding(@Nullable e_2 bindingComponent, @NonNull View root) {
        // There are 3 slots, indices 0 to 2, passed to the parent in slot order.
        this(bindingComponent, root, C(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ThreeViewBinding(e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout.setTag(null);
        P(root);
        z();
    }

    @Override
    protected boolean E(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never reports a change.
        return false;
    }

    @Override
    public boolean R(int variableId, Object variable) {
        // Accepts every variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void l() {
        // There is nothing to bind, so flags are only cleared.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean x() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void z() {
        synchronized (this) {
            // Any nonzero value marks a pass as pending.
            dirtyFlags = 1;
        }
        I();
    }
}
