/*
 * Binds the home header layout. The constructor resolves seven views through mapBindings, passes
 * six of them to HomeTitleBinding and keeps the root LinearLayout here. With no data expressions,
 * a rebind only resets the dirty flag.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;
import com.norverex.android.gui.widget.home.HomeTitleWidget;

public class HomeHeaderBinding extends HomeTitleBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;


    /**
     * R.id.height_spacer takes slot 1 and is handed on as the HomeTitleWidget, and
     * R.id.header_container takes slot 2 as the CardView. The four widget ids take slots 3 to 6 as
     * ImageViews.
     */
    private static final SparseIntArray sViewsWithIds;


    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.height_spacer, 1);
        sViewsWithIds.put(R.id.header_container, 2);
        sViewsWithIds.put(R.id.widget_one, 3);
        sViewsWithIds.put(R.id.widget_two, 4);
        sViewsWithIds.put(R.id.widget_three, 5);
        sViewsWithIds.put(R.id.widget_four, 6);
    }


    /**
     * The root view from slot 0, held only by this class and used to clear its tag.
     */
    private final LinearLayout mRootLayout;


    private long mDirtyFlags;


    public HomeHeaderBinding(DataBindingComponent bindingComponent, View view) {
        // The count 7 is root slot 0 plus the six mapped ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludedLayouts, sViewsWithIds));
    }

    private HomeHeaderBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // The superclass lists the four ImageViews (slots 3 to 6) before the title widget and the
        // card (slots 1 and 2), so slots are not passed in numeric order.
        super(bindingComponent, view, 0, (ImageView) objArr[3], (ImageView) objArr[4], (ImageView) objArr[5], (ImageView) objArr[6], (HomeTitleWidget) objArr[1], (CardView) objArr[2]);

        this.mDirtyFlags = -1;

        this.mRootLayout = (LinearLayout) objArr[0];

        // Clears the root's tag; setRootTag then attaches this binding to the root view.
        this.mRootLayout.setTag(null);
        setRootTag(view);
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
