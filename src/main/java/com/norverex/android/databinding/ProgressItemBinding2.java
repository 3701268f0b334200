/*
 * Concrete ProgressItemBinding built from an array of root views, mapping the images, texts,
 * content layout and progress bar into the parent's fields. It has no variables or observed
 * fields, so each binding pass only resets the dirty flag.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public class ProgressItemBinding2 extends ProgressItemBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS;
    /**
     * Begins with all bits set; the constructor's invalidateAll resets it to 1.
     */
    private long dirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEW_IDS = sparseIntArray;
        // Only the progress bar is looked up by ID; slots 0 to 5 are filled from views found
        // through their binding tags.
        sparseIntArray.put(R.id.PROGRESS_BAR, 6);
    }

    public ProgressItemBinding2(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 7, INCLUDES, VIEW_IDS));
    }

    private ProgressItemBinding2(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Only the first root is given to the parent as its root view, while setRootTag below tags
        // all of them.
        super(bindingComponent, roots[0], 0, (ImageView) bindings[3], (ImageView) bindings[0], (TextView) bindings[2], (TextView) bindings[4], (ConstraintLayout) bindings[1], (ProgressBar) bindings[6], (TextView) bindings[5]);
        // Clears the tags that mapBindings read, so the views' tags are free once they are mapped.
        this.leftImage.setTag(null);
        this.rightImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.contentLayout.setTag(null);
        this.countText.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
