/*
 * Binds a layout of a linear container that holds a progress bar, an empty-state view and two
 * recycler views, with no variables and no observed data. Construction maps the views into five
 * slots and marks the binding dirty. executeBindings only takes and clears that mark, so the
 * binding never writes to its views.
 */
package com.norverex.android.databinding;

public class EmptyStateListBinding2 extends EmptyListBinding2 {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts BINDING_INCLUDES =
            null;
    /**
     * Slots 1 to 4 are views found by id. Slot 0 is the root, which the constructor casts to
     * LinearLayout.
     */
    private static final android.util.SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = new android.util.SparseIntArray();
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.progressBar, 1);
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.emptyState, 2);
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.list, 3);
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.secondList, 4);
    }
    // Dirty flag value
    private long mDirtyFlags = -1L;

    /**
     * The count 5 is the size of the slot array: the root in slot 0 plus the four views listed in
     * VIEWS_WITH_IDS.
     */
    public EmptyStateListBinding2(@androidx.annotation.NonNull
    androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull
    android.view.View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, BINDING_INCLUDES, VIEWS_WITH_IDS));
    }
    private EmptyStateListBinding2(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Zero local fields are tracked, which matches the empty switch in onFieldChange.
        super(bindingComponent, root, 0
            , (com.norverex.android.gui.widget.EmptyStateView) bindings[2]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        // The container's layout tag is only needed while mapping, so clearing it frees the view's
        // tag. setRootTag then stores this binding on the root view.
        this.container.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit, so hasPendingBindings reports true until the first
        // executeBindings pass.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variable is stored, and the method returns true whatever id it is given.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Takes and clears the dirty bits under the lock. That is all a pass does here, because the
     * layout has no expressions to apply.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
