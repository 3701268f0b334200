/*
 * Binds the achievement_row_cell layout with no variables. mapBindings fills a 15-slot array,
 * where slot 0 is the root ConstraintLayout and slots 1 to 14 are the views listed in
 * sViewsWithIds, and the private constructor hands those views to ProfileDetailsBinding in slot
 * order. Dirty flags only record that one rebind is pending after construction, and
 * executeBindings clears them without setting any view.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

/**
 * Binding of the achievement_row_cell layout, which the mapper builds and the achievements list
 * inflates through {@link ProfileDetailsBinding}: the views are only looked up, no variables.
 */
public class AchievementRowCellBinding extends ProfileDetailsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each entry maps a view id to its slot in the bindings array, and these slots are the indexes
     * the private constructor casts from.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.nameView, 1);
        sViewsWithIds.put(R.id.statusView, 2);
        sViewsWithIds.put(R.id.avatarView, 3);
        sViewsWithIds.put(R.id.badgeView, 4);
        sViewsWithIds.put(R.id.titleView, 5);
        sViewsWithIds.put(R.id.dividerTop, 6);
        sViewsWithIds.put(R.id.dividerBottom, 7);
        sViewsWithIds.put(R.id.detailsLayout, 8);
        sViewsWithIds.put(R.id.detailOne, 9);
        sViewsWithIds.put(R.id.detailTwo, 10);
        sViewsWithIds.put(R.id.actionsLayout, 11);
        sViewsWithIds.put(R.id.iconView, 12);
        sViewsWithIds.put(R.id.dividerView, 13);
        sViewsWithIds.put(R.id.footerView, 14);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    private long mDirtyFlags = -1L;

    public AchievementRowCellBinding(DataBindingComponent bindingComponent, View root) {
        // 15 is the slot count: the root plus fourteen views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private AchievementRowCellBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed here is the number of observable fields, which is why onFieldChange never
        // has a field to react to.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2], (android.widget.ImageView) bindings[3], (android.widget.ImageView) bindings[4], (android.widget.TextView) bindings[5], (android.view.View) bindings[6], (android.view.View) bindings[7], (android.widget.LinearLayout) bindings[8], (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[10], (android.widget.LinearLayout) bindings[11], (android.widget.ImageView) bindings[12], (android.view.View) bindings[13], (android.widget.TextView) bindings[14]);
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's mapping tag is cleared, and setRootTag then stores this binding on the root
        // so it can be looked up from that view.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting bit 1 marks the one pending rebind. hasPendingBindings reads it, and
            // executeBindings clears it.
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
        // This returns true for any variable, even though none is stored or bound.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only the flags are cleared here, so after a rebind hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
}
