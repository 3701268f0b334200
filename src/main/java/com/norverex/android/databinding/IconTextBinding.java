/*
 * Binds a layout with an image and a label under a ConstraintLayout root. mapBindings fills three
 * slots, the image and the label go to ImageTextBaseBinding, and the root stays private. With no
 * data expressions, executeBindings only clears the dirty flag that invalidateAll sets.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public class IconTextBinding extends ImageTextBaseBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;


    private static final SparseIntArray sViewsWithIds;


    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.item_image, 1);
        sViewsWithIds.put(R.id.item_label, 2);
    }


    private final ConstraintLayout mRootLayout;


    private long mDirtyFlags;


    public IconTextBinding(DataBindingComponent bindingComponent, View view) {
        // The count 3 is the root plus R.id.item_image in slot 1 and R.id.item_label in slot 2.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludedLayouts, sViewsWithIds));
    }

    private IconTextBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (ImageView) objArr[1], (TextView) objArr[2]);

        this.mDirtyFlags = -1;

        this.mRootLayout = (ConstraintLayout) objArr[0];

        this.mRootLayout.setTag(null);
        setRootTag(view);
        // Ends construction by setting the dirty flag to 1 and scheduling a rebind, so the -1
        // assigned above never survives the constructor.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {

        return true;
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    /**
     * Returns true from construction or invalidateAll until executeBindings runs, and reads the
     * flag under the same lock that writes it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}
