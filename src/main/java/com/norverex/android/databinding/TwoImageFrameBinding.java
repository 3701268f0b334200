/*
 * Maps a frame layout with two images onto the fields of IconFrameBinding and keeps the usual
 * dirty-flag cycle. The public constructor runs mapBindings over three slots and passes the root
 * and both images to the superclass. It then clears the container's tag, registers this binding on
 * the root and calls invalidateAll(). The next executeBindings() pass only resets the flag.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

/**
 * This layout has no bound expressions: no observed fields and no variables, so executeBindings() has nothing to
 * apply.
 */
public class TwoImageFrameBinding extends IconFrameBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 and 2 come from view ids; slot 0, the root FrameLayout, is found through its layout
     * tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ViewIds.frameFrontImage, 1);
        sViewsWithIds.put(ViewIds.frameBackImage, 2);
    }

    private long mDirtyFlags = -1;

    public TwoImageFrameBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TwoImageFrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, matching onFieldChange, which handles none. The back image from
        // slot 2 goes first, following the superclass's parameter order rather than slot order.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (ImageView) bindings[1]
                , (FrameLayout) bindings[0]
        );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value keeps hasPendingBindings() true until the next pass; 0x1 is
                // the only bit this class sets.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
        // Only clears the flags so that hasPendingBindings() turns false; no view is touched.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
