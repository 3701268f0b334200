/*
 * Binds a LinearLayout root that includes the same medium event layout twice, and keeps the two
 * child bindings in step with this parent. invalidateAll() resets both children,
 * hasPendingBindings() is true while this binding or either child still has work, and
 * executeBindings() clears the parent flags and then runs each child's pending bindings. The
 * parent's own flags are only set and cleared, never read for view updates.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The root holds two included medium event layouts, at slots 1 and 2. Bits 0x1 and 0x2 mark
 * changes in the first and second include, and 0x4 is the full rebind set by invalidateAll().
 */
public class MediumEventsBinding extends PairLinearBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    static {
        // Three slots in all: the root at 0 and the two includes of the same layout at 1 and 2,
        // both registered on the root, index 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"view_medium_event", "view_medium_event"},
                new int[]{1, 2}, new int[]{com.norverex.android.ResourceIds3.view_medium_event, com.norverex.android.ResourceIds3.view_medium_event});
        sViewsWithIds = null;
    }

    public MediumEventsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // No id map is needed; the root is found by tag, and the two children come from the
        // include table.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private MediumEventsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count 2 covers the two includes. onFieldChange() maps slot 0 to the left one and
        // slot 1 to the right one.
        super(bindingComponent, root, 2, (ContactItemBinding) bindings[1], (ContactItemBinding) bindings[2],
                (LinearLayout) bindings[0]);
        // All bits stay set until invalidateAll() at the end of the constructor replaces them with
        // 0x4.
        this.mDirtyFlags = -1;
        // Marks each child as contained in this binding, so a rebind requested by a child is
        // routed through this parent.
        setContainedBinding(this.leftToggle);
        setContainedBinding(this.rightToggle);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // Children are reset before scheduling, so the single rebind below also redoes both of
        // them.
        this.leftToggle.invalidateAll();
        this.rightToggle.invalidateAll();
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Children are asked only after the parent's own flags are zero.
        if (this.leftToggle.hasPendingBindings()) {
            return true;
        }
        if (this.rightToggle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id, though nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeFirstItem((ContactItemBinding) object, fieldId);
            case 1:
                return onChangeSecondItem((ContactItemBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFirstItem(ContactItemBinding FirstItem, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSecondItem(ContactItemBinding SecondItem, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Each child runs its own pending bindings inside the parent's pass, left before right.
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.leftToggle);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.rightToggle);
    }
}
