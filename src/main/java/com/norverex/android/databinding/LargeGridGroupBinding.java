/*
 * Concrete binding for a linear container whose only content is an included view_large_grid_group
 * layout, bound as ProfileHeaderBinding3 and exposed as toolbarItem. mapBindings fills two slots:
 * the LinearLayout root at 0 and the included binding at 1. The included binding is observable
 * field 0, so a whole-object change sets bit 0x1, while invalidateAll sets 0x2. Each step that
 * invalidates, checks or executes also forwards to toolbarItem.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds3;

public class LargeGridGroupBinding extends LinearContainerBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to both slots. The include is a child of slot 0, and its binding goes to slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0,
                new String[] {"view_large_grid_group"},
                new int[] {1},
                new int[] {ResourceIds3.view_large_grid_group});
        // No id table is needed, because the root and the include are both found without one.
        sViewsWithIds = null;
    }
    // runtime
    private long mDirtyFlags = -1L;

    public LargeGridGroupBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,
                root,
                mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LargeGridGroupBinding(DataBindingComponent bindingComponent,
                                  View root,
                                  Object[] bindings) {
        // Field count 1 covers the included binding, and the superclass takes it before the
        // container.
        super(bindingComponent,
                root,
                1,
                (ProfileHeaderBinding3) bindings[1],
                (LinearLayout) bindings[0]);
        // Makes toolbarItem a child of this binding, so its rebind requests route through the
        // parent.
        setContainedBinding(this.toolbarItem);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-rebind bit above field bit 0x1. Assigning it drops any 0x1 already
            // set.
            mDirtyFlags = 0x2L;
        }
        toolbarItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending child counts as pending here, so callers waiting on this binding also wait on
        // toolbarItem.
        if (toolbarItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLargeGridGroup((ProfileHeaderBinding3) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLargeGridGroup(ProfileHeaderBinding3 binding, int fieldId) {
        // Only an all-properties change marks the include dirty. Any other field id returns false,
        // so no rebind is requested.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The child's bindings run after this binding clears its own flags.
        executeBindingsOn(toolbarItem);
    }
}
