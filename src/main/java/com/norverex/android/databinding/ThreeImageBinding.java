/*
 * Concrete binding for the image-text item layout. It finds a root ConstraintLayout, two
 * ImageViews and a TextView, and hands the last three to ImageTextItemBinding. It observes no data
 * and accepts no variables, so a binding pass only clears the dirty flag; its work is resolving
 * the view references once, at construction.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ThreeImageBinding extends ImageTextItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIds;
    private long mDirtyFlags;
    private final ConstraintLayout mboundView0;

    public ThreeImageBinding(DataBindingComponent bindingComponent, View view) {
        // Four slots: 0 is the root, and 1 to 3 come from sViewIds by view id.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object obj) {
        // Returns true for any id without storing the value.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        // Maps each child view id to its slot in the bindings array; the numbers must match the
        // indexes cast in the private constructor.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewIds = sparseIntArray;
        sparseIntArray.put(ViewIds.imageTextItemFirstImage, 1);
        sparseIntArray.put(ViewIds.imageTextItemSecondImage, 2);
        sparseIntArray.put(ViewIds.imageTextItemText, 3);
    }

    private ThreeImageBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (ImageView) bindings[1], (ImageView) bindings[2], (TextView) bindings[3]);
        this.mDirtyFlags = -1L;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        // Resets the root's tag to null before setRootTag attaches this binding to the view.
        constraintLayout.setTag(null);
        setRootTag(view);
        // Replaces the initial -1 with 1 and requests the first pass.
        invalidateAll();
    }
}
