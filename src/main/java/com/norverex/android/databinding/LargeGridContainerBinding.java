/*
 * Concrete binding for a LinearLayout that includes the view_large_grid_event layout as a child
 * binding. It has no variables of its own. Its work is to register the included binding as
 * contained and route pending work to it: executeBindings runs the child's pass,
 * hasPendingBindings asks the child, and invalidateAll invalidates it.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds3;

public class LargeGridContainerBinding extends ContainerBinding3 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Two slots: the root at 0 and the included view_large_grid_event binding at 1, attached
        // under the root.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, new String[] {"view_large_grid_event"}, new int[] {1}, new int[] {ResourceIds3.view_large_grid_event});
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public LargeGridContainerBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LargeGridContainerBinding(final DataBindingComponent bindingComponent, final View root,
        final Object[] bindings) {
        super(bindingComponent, root, 1, (ConstraintContentBinding) bindings[1]
            , (LinearLayout) bindings[0]
        );
        // Registering toolbarHolder as contained lets this binding drive the child's rebinds. It
        // comes before invalidateAll, which calls toolbarHolder.invalidateAll, so the child's
        // request goes through this binding.
        setContainedBinding(this.toolbarHolder);
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Field 0 observes the included binding. A change to it sets 0x1, which executeBindings just
     * clears, since the child runs its own pass anyway.
     */
    private boolean onChangeLargeGridEvent(final ConstraintContentBinding _param1,
        final int _param2) {
        if (_param2 == BindingVariables.ALL) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLargeGridEvent((ConstraintContentBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        final boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // Runs the included binding's pending pass inside this one.
        executeBindingsOn(this.toolbarHolder);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbarHolder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x2L;
        }
        toolbarHolder.invalidateAll();
        requestRebind();

    }
}
