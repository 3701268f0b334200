/*
 * Binds a LinearLayout root that includes the view_medium_group layout twice, giving two child
 * TippingItemBinding panels. It has no variables of its own. invalidateAll, hasPendingBindings and
 * executeBindings each act on this binding and then on both children, left before right. Each
 * child is observed as a local field, so a change in either sets its own dirty bit here.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.norverex.android.BR;

public class MediumGroupBinding extends DualPanelBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * No views are looked up by id, so the id map is null; the root and the two includes fill all
     * the slots.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = null;
    static {
        // Three slots: root at 0, left include at 1 and right include at 2. Both includes use the
        // same layout resource, so both children are bindings of that one layout.
        includedLayouts = new IncludedLayouts(3);
        includedLayouts.setIncludes(0, 
            new String[] {"view_medium_group", "view_medium_group"},
            new int[] {1, 2},
            new int[] {com.norverex.android.ResourceIds3.layoutMediumGroup, com.norverex.android.ResourceIds3.layoutMediumGroup});
    }

    public MediumGroupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
    }
    private MediumGroupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 local fields are the child bindings: leftPanel is field 0 and rightPanel is
        // field 1, matching the onFieldChange cases.
        super(bindingComponent, root, 2
            , (com.norverex.android.databinding.TippingItemBinding) bindings[1]
            , (com.norverex.android.databinding.TippingItemBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Both children must be registered so each is bound under this binding and reports its
        // changes to onFieldChange.
        setContainedBinding(this.leftPanel);
        setContainedBinding(this.rightPanel);
        // container is the superclass field filled from slot 0.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is invalidate-all; 0x1 and 0x2 mark a change in the left and right child.
                mDirtyFlags = 0x4L;
        }
        // The children are invalidated too, so their own views are re-bound on the next pass.
        leftPanel.invalidateAll();
        rightPanel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending here; the left child is checked first.
        if (leftPanel.hasPendingBindings()) {
            return true;
        }
        if (rightPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is reported as set, though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFirstContent((com.norverex.android.databinding.TippingItemBinding) object, fieldId);
            case 1 :
                return onChangeSecondContent((com.norverex.android.databinding.TippingItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFirstContent(com.norverex.android.databinding.TippingItemBinding FirstContent, int fieldId) {
        switch (fieldId) {
            // BR.all is how the left child reports a change; other ids set no bit and return
            // false.
            case BR.all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSecondContent(com.norverex.android.databinding.TippingItemBinding SecondContent, int fieldId) {
        switch (fieldId) {
            // Same as for the left child, but with the right child's bit 0x2.
            case BR.all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The children's bindings run after this binding's flags are cleared, left then right.
        executeBindingsOn(leftPanel);
        executeBindingsOn(rightPanel);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
