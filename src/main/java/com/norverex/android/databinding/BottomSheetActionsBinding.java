/*
 * Concrete binding for a bottom sheet of five action widgets inside a container, built from an
 * array of root views. The public constructor walks those roots with mapBindings into six slots:
 * slot 0 holds the container and slots 1 to 5 hold the widgets looked up by ViewIds. The private
 * constructor then hands all six to BottomSheetBinding. The layout binds no variables and no
 * observable fields, so the dirty flags only record whether a bind pass is still pending.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;
import com.norverex.android.gui.widget.BottomSheetActionWidget;

public class BottomSheetActionsBinding extends BottomSheetBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each action widget's view id to its slot. Slot 0 is not in the table, because
        // mapBindings finds the container by its tag instead of an id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.firstSheetAction, 1);
        sViewsWithIds.put(ViewIds.secondSheetAction, 2);
        sViewsWithIds.put(ViewIds.thirdSheetAction, 3);
        sViewsWithIds.put(ViewIds.fourthSheetAction, 4);
        sViewsWithIds.put(ViewIds.fifthSheetAction, 5);
    }
    // runtime
    private long mDirtyFlags = -1L;

    public BottomSheetActionsBinding(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent,
                roots,
                mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
    }

    private BottomSheetActionsBinding(DataBindingComponent bindingComponent,
                                      View[] roots,
                                      Object[] bindings) {
        // The arguments follow the superclass order: slots 1 to 5, then the container at
        // slot 0. The casts must keep that order.
        super(bindingComponent,
                roots[0],
                0,
                (BottomSheetActionWidget) bindings[1],
                (BottomSheetActionWidget) bindings[2],
                (BottomSheetActionWidget) bindings[3],
                (BottomSheetActionWidget) bindings[4],
                (BottomSheetActionWidget) bindings[5],
                (LinearLayout) bindings[0]);
        // Clears the container's lookup tag now that mapBindings has found it. setRootTag then
        // ties every root view to this binding, so the library can find the binding from any of
        // them.
        this.actionContainer.setTag(null);
        setRootTag(roots);
        // Marks everything dirty and schedules the first bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // With no observable fields there are no lower bits, so the single full-rebind bit 0x1
            // replaces the initial all-ones value.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables are declared, so every id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, since there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
}
