/*
 * Wraps a three-view layout and exposes the views through the IconLabelBinding fields: the root
 * container, a TextView and an ImageView. It binds no variables or observables. Its only state is
 * a dirty flag that invalidateAll sets and executeBindings clears, so hasPendingBindings reports
 * true only between those two calls.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ProfileHeaderBinding extends IconLabelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the view ids M8 and c5 to slots 1 and 2 of the bindings array. Slot 0, the container,
     * is found by mapBindings from its layout tag, so it has no entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ViewIds.M8, 1);
        sViewsWithIds.put(ViewIds.c5, 2);
    }

    public ProfileHeaderBinding(final DataBindingComponent bindingComponent, final View root) {
        // The 3 is the number of binding slots, indices 0 to 2, that the private constructor
        // reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private long mDirtyFlags = -1L;

    private ProfileHeaderBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
        );
        // Clears the tag that mapBindings used to find the container. The following invalidateAll
        // schedules a first pass, which has nothing to bind.
        this.container.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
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
    public boolean setVariable(int variableId, Object variable)  {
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
