/*
 * Binds a header layout with a root ConstraintLayout, five images, two texts and a ComposeView,
 * and exposes them through the superclass fields. The constructor resolves nine slots, clears the
 * root's binding tag and calls invalidateAll(); no bound data ever reaches the views.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * This binding has no variables or observed fields. It only exposes the header views, and executeBindings() just
 * clears the dirty bit.
 */
public class ConstraintIconsBinding extends com.norverex.android.databinding.ProfileHeaderBinding3 {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids fill slots 1 to 8; slot 0, the root, is not listed and is found by its binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.norverex.android.ViewIds.headerImage, 1);
        sViewsWithIds.put(com.norverex.android.ViewIds.headerComposeView, 2);
        sViewsWithIds.put(com.norverex.android.ViewIds.headerText, 3);
        sViewsWithIds.put(com.norverex.android.ViewIds.headerSecondImage, 4);
        sViewsWithIds.put(com.norverex.android.ViewIds.headerSecondText, 5);
        sViewsWithIds.put(com.norverex.android.ViewIds.headerThirdImage, 6);
        sViewsWithIds.put(com.norverex.android.ViewIds.headerFourthImage, 7);
        sViewsWithIds.put(com.norverex.android.ViewIds.headerFifthImage, 8);
    }
    /**
     * All bits stay set until the constructor's invalidateAll() narrows them to 0x1.
     */
    private long mDirtyFlags = -1;

    public ConstraintIconsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ConstraintIconsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass arguments are not in slot order: slot 3 (TextView) comes before slot 2
        // (ComposeView), and the last three images run 8, 7, 6. Changing a slot in the id map
        // means changing the matching cast and position here, or the wrong view lands in a field
        // or a cast fails at runtime.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ImageView) bindings[1],
                (TextView) bindings[3], (ComposeView) bindings[2], (ImageView) bindings[4], (TextView) bindings[5],
                (ImageView) bindings[8], (ImageView) bindings[7], (ImageView) bindings[6]);
        this.root.setTag(null);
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
        // Reports true for any id without storing anything.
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
