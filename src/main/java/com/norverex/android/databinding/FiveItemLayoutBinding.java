/*
 * Maps a row layout with an icon and three text views onto the parent's typed fields, with no
 * variables or observed data. The public constructor fills a six-slot array through mapBindings,
 * and the private one casts the slots into place. The dirty-flag methods only report whether
 * invalidateAll has run since the last pass.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class FiveItemLayoutBinding extends ContactRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table for slots 1 to 5; slot 0 is the root, cast to ConstraintLayout below.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.contactRowIcon, 1);
        sViewsWithIds.put(ViewIds.contactRowTextContainer, 2);
        sViewsWithIds.put(ViewIds.contactRowFirstText, 3);
        sViewsWithIds.put(ViewIds.contactRowSecondText, 4);
        sViewsWithIds.put(ViewIds.contactRowThirdText, 5);
    }
    private long dirtyFlags = -1L;

    public FiveItemLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, one more than the highest index, 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FiveItemLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The three TextView slots (5, 4, 3) are passed separately and in that order. Swapping any
        // two compiles but binds the wrong text view.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
        );
        // Clears the tag on the parent's rootLayout field before setRootTag stores this binding on
        // the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
            // There is nothing to write, so a pass only clears the flag and hasPendingBindings
            // turns false.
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
