/*
 * Maps a ConstraintLayout row with an icon and a text view onto the parent's fields; the slots 0
 * to 2 line up with the parent's parameters. No data is bound, so the flag methods only signal
 * that a pass is pending until executeBindings clears it.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ThreeViewBinding extends IconTextRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The icon goes to slot 1 and the text to slot 2.
        sViewsWithIds.put(ViewIds.iconTextRowIcon, 1);
        sViewsWithIds.put(ViewIds.iconTextRowText, 2);
    }
    private long dirtyFlags = -1L;

    public ThreeViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, the root included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ThreeViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here slot order and argument order agree: root, icon, text.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        // rootLayout is the parent's field; its tag is cleared before setRootTag marks the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last, so the view fields are set before any pass is requested.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the flag; no views are written.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
