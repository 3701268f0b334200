/*
 * Binds a LinearLayout root that includes the same product layout twice, as left and right panels,
 * each a nested binding. The two nested bindings are local fields 0 and 1, and their whole-object
 * changes set bits 0x1 and 0x2. invalidateAll sets 0x4 and invalidates both panels. With no
 * variables or view updates of its own, the pass clears the flags and runs both panel passes;
 * hasPendingBindings is true when this binding or either panel has work.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.BindingVariables;
import com.norverex.android.R;

public class MediumProductsBinding extends DualPanelBinding2  {

    private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        // Three slots: the root in 0 and the two includes in 1 and 2.
        INCLUDES = new IncludedLayouts(3);
        // Both includes belong to the root (index 0) and share the same name and layout, so the
        // slot order, 1 then 2, decides which becomes the first and which the second superclass
        // argument.
        INCLUDES.setIncludes(0, new String[] {"view_medium_product", "view_medium_product"}, new int[] {1, 2}, new int[] {R.layout.view_medium_product, R.layout.view_medium_product});
        VIEW_ID_MAP = null;
    }
    
    private long dirtyFlags = -1;

    public MediumProductsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_ID_MAP));
    }
    private MediumProductsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (ComposeBinding3) bindings[1], (ComposeBinding3) bindings[2], (LinearLayout) bindings[0]
            );
        // Both panels become child bindings, so their rebind requests go through this binding.
        setContainedBinding(leftPanel);
        setContainedBinding(rightPanel);
        
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Each panel is checked outside this binding's lock because it guards its own flags.
        if (leftPanel.hasPendingBindings()) {
            return true;
        }
        if (rightPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        leftPanel.invalidateAll();
        rightPanel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every id without storing a value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemOne((ComposeBinding3) object, fieldId);
            case 1 :
                return onChangeItemTwo((ComposeBinding3) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemOne(ComposeBinding3 ItemOne, int fieldId) {
        // Only the _all field id counts as a change; other ids return false.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemTwo(ComposeBinding3 ItemTwo, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        // Runs the left panel's pass to completion, then the right panel's.
        ViewDataBinding.executeBindingsOn(leftPanel);
        ViewDataBinding.executeBindingsOn(rightPanel);
    }
}
