/*
 * Binds a LinearLayout holding three included small product layouts, each with its own
 * ComposeBinding2, and keeps them in step with this parent. Invalidation, pending checks and
 * binding passes are forwarded to all three children, and a change a child reports on
 * BR.VARIABLE_ID sets one dirty bit per child. Bits 1, 2 and 4 belong to local fields 0, 1 and 2,
 * and bit 8 marks a full invalidation.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.BR;
import com.norverex.android.R;

public class SmallProductsBinding extends ThreeSectionBinding {
    /**
     * Four slots: the root container at 0 and the three includes at 1 to 3.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(4);
    private static final SparseIntArray VIEW_IDS = null;
    private long dirtyFlags = -1L;

    static {
        // the three sections are each an included small product layout
        INCLUDES.setIncludes(0, new String[]{"view_small_product", "view_small_product", "view_small_product"}, new int[]{1, 2, 3}, new int[]{R.layout.view_small_product, R.layout.view_small_product, R.layout.view_small_product});
    }

    public SmallProductsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
    }

    private SmallProductsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields let the children be observed as fields 0 to 2, and
        // setContainedBinding registers each child with this binding so a child's rebind requests
        // are routed through it.
        super(bindingComponent, root, 3, (ComposeBinding2) bindings[1], (ComposeBinding2) bindings[3], (ComposeBinding2) bindings[2], (LinearLayout) bindings[0]);
        setContainedBinding(this.firstSection);
        setContainedBinding(this.secondSection);
        setContainedBinding(this.thirdSection);
        this.sectionsContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 8 alone; the field bits 1, 2 and 4 are set only by the change handlers.
            this.dirtyFlags = 8L;
        }
        this.firstSection.invalidateAll();
        this.thirdSection.invalidateAll();
        this.secondSection.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Children are asked only when this binding has no dirty bits of its own, and the first
        // child that is pending ends the check.
        if (this.firstSection.hasPendingBindings()) {
            return true;
        }
        if (this.thirdSection.hasPendingBindings()) {
            return true;
        }
        return this.secondSection.hasPendingBindings();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        // Flags are cleared before the children run, so a change that arrives during their pass
        // sets a fresh bit and is not lost.
        ViewDataBinding.executeBindingsOn(this.firstSection);
        ViewDataBinding.executeBindingsOn(this.thirdSection);
        ViewDataBinding.executeBindingsOn(this.secondSection);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // For example, a BR.VARIABLE_ID change on local field 1 sets bit 2, so flags of 8 become
        // 10 and hasPendingBindings stays true until executeBindings resets them to 0. Any local
        // field above 2 is ignored.
        if (localFieldId == 0) {
            return onChangeProductOne((ComposeBinding2) object, fieldId);
        }
        if (localFieldId == 1) {
            return onChangeProductTwo((ComposeBinding2) object, fieldId);
        }
        if (localFieldId != 2) {
            return false;
        }
        return onChangeProductThree((ComposeBinding2) object, fieldId);
    }

    private boolean onChangeProductOne(ComposeBinding2 productOne, int fieldId) {
        // Returning true tells the data binding runtime that the change is relevant so that it
        // schedules a rebind; any other field ID returns false and leaves the flags untouched.
        if (fieldId == BR.VARIABLE_ID) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProductTwo(ComposeBinding2 productTwo, int fieldId) {
        if (fieldId == BR.VARIABLE_ID) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProductThree(ComposeBinding2 productThree, int fieldId) {
        if (fieldId == BR.VARIABLE_ID) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }
}
