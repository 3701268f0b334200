/*
 * Wraps the inflated charm snapshot cell for the data binding runtime. The constructor maps seven
 * views into an array, hands them all to the superclass, clears the root's tag and marks itself
 * dirty. The layout binds nothing, so each rebind only resets the flags.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

/**
 * Binding of the view_charm_leaderboard_snapshot_cell layout, which the mapper builds and the
 * leaderboards list inflates through {@link ConstraintCardBinding}: the views are only looked up,
 * no variables.
 */
public class ViewCharmLeaderboardSnapshotCellBinding extends ConstraintCardBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These are the ids for slots 1 to 6 of the array that mapBindings fills. Slot 0 is the
        // root ConstraintLayout, which is found by its binding tag.
        sViewsWithIds.put(R.id.iconView, 1);
        sViewsWithIds.put(R.id.badgeView, 2);
        sViewsWithIds.put(R.id.labelView, 3);
        sViewsWithIds.put(R.id.containerLayout, 4);
        sViewsWithIds.put(R.id.startIcon, 5);
        sViewsWithIds.put(R.id.endIcon, 6);
    }
    private long mDirtyFlags = -1L;

    public ViewCharmLeaderboardSnapshotCellBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus the six ids above, in the order the superclass constructor
        // takes them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ViewCharmLeaderboardSnapshotCellBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (android.widget.ImageView) bindings[1], (android.widget.ImageView) bindings[2], (android.widget.TextView) bindings[3], (androidx.constraintlayout.widget.ConstraintLayout) bindings[4], (android.widget.ImageView) bindings[5], (android.widget.ImageView) bindings[6]);
        // rootLayout is the superclass field set from slot 0. Clearing its tag leaves the view's
        // tag free.
        this.rootLayout.setTag(null);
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports any variable as handled without keeping it, as the cell declares none.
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
