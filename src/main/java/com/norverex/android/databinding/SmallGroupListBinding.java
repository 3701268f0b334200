/*
 * Binds a LinearLayout that includes the same small-group layout three times, each include with
 * its own SectionBinding. The constructor links the three children to this binding, and a DATA
 * change in any child reaches onFieldChange, which sets that child's dirty bit. Binding passes,
 * pending checks and invalidation all forward to the sections in the order one, three, two.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds3;

public class SmallGroupListBinding extends TripleSectionBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(4);
        // The same layout is included three times under index 0 and placed in slots 1, 2 and 3.
        includedLayouts.setIncludes(0, new String[]{"view_small_group", "view_small_group", "view_small_group"}, new int[]{1, 2, 3}, new int[]{ResourceIds3.LAYOUT_VIEW_SMALL_GROUP, ResourceIds3.LAYOUT_VIEW_SMALL_GROUP, ResourceIds3.LAYOUT_VIEW_SMALL_GROUP});
        viewsWithIds = null;
    }

    public SmallGroupListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }

    private SmallGroupListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1, 3 and 2 go to the superclass as its three sections, followed by the
        // LinearLayout from slot 0; a local field count of 3 gives one observed field per section.
        super(bindingComponent, root, 3, (SectionBinding) bindings[1], (SectionBinding) bindings[3], (SectionBinding) bindings[2], (LinearLayout) bindings[0]);
        // After linking, each section's rebind runs inside this binding's pass instead of being
        // scheduled on its own.
        setContainedBinding(sectionOne);
        setContainedBinding(sectionTwo);
        setContainedBinding(sectionThree);
        sectionContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 goes to onChangeFirstGroup (bit 1), 1 to onChangeSecondGroup (bit 2) and 2 to
        // onChangeThirdGroup (bit 4); other ids return false.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    return false;
                }
                return onChangeThirdGroup((SectionBinding) object, fieldId);
            }
            return onChangeSecondGroup((SectionBinding) object, fieldId);
        }
        return onChangeFirstGroup((SectionBinding) object, fieldId);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // This binding's own flags are cleared first, and then each section runs its own
            // pending bindings.
            dirtyFlags = 0L;
        }
        executeBindingsOn(sectionOne);
        executeBindingsOn(sectionThree);
        executeBindingsOn(sectionTwo);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns as soon as any source has pending work, checking this binding's own flags
            // first.
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        if (sectionOne.hasPendingBindings()) {
            return true;
        }
        if (sectionThree.hasPendingBindings()) {
            return true;
        }
        if (sectionTwo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 8 is the full-invalidation bit, set apart from the per-section bits 1, 2 and 4.
            dirtyFlags = 8L;
        }
        sectionOne.invalidateAll();
        sectionThree.invalidateAll();
        sectionTwo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    private boolean onChangeSecondGroup(SectionBinding viewModel, int fieldId) {
        // Example: DATA on the second section does dirtyFlags |= 2 and returns true, while any
        // other field id returns false and leaves the flags unchanged.
        if (fieldId == BindingVariables.DATA) {
            synchronized(this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeFirstGroup(SectionBinding viewModel, int fieldId) {
        if (fieldId == BindingVariables.DATA) {
            synchronized(this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeThirdGroup(SectionBinding viewModel, int fieldId) {
        if (fieldId == BindingVariables.DATA) {
            synchronized(this) {
                dirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }
}
