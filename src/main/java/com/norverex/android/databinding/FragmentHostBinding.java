/*
 * Binds a layout whose only view, the root, is a FragmentContainerView to the
 * FragmentContainerBinding base. There are no variables and nothing is observed. The constructor
 * casts slot 0, clears its tag, tags the root and calls invalidateAll; the pass that follows only
 * clears the one dirty bit, so the binding never changes the container.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

public class FragmentHostBinding extends FragmentContainerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        INCLUDES = null;

        // With a single slot the root needs no id table.
        sViewsWithIds = null;
    }
    // status bit flags
    private long dirtyFlags;

    public FragmentHostBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1 /* numBindings */, INCLUDES, sViewsWithIds));
    }

    private FragmentHostBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FragmentContainerView) bindings[0]
        );
        this.dirtyFlags = -1L;
        // Clears the plain tag left on the container after mapping; setRootTag then records this
        // binding on the root.
        this.fragmentContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(
            int mLocalFieldId
            , Object object
            , int fieldId
    ) {
        // Nothing is observed, so no field change is ever handled.
        return false;
    }

    /**
     * Returns true for any variableId and keeps no value.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // reset
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // One bit is enough: hasPendingBindings answers true until executeBindings clears it.
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
