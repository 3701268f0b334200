/*
 * Binds a constraint layout that includes a progress-bar layout and holds five views found by id.
 * It sets no values of its own and only keeps the included binding in step with itself. A dirty
 * mask tracks two bits: invalidateAll sets 0x2, and a change reported by the included binding sets
 * 0x1. Either path ends in a rebind request, and executeBindings later clears the mask and runs
 * the included binding's pending work.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds3;
import com.norverex.android.ViewIds;

public class EventAttendBinding4 extends ConstraintContentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1;
    static {
        // Seven binding slots: index 0 is the root, index 1 receives the included layout's
        // binding, and indices 2 to 6 come from the id table below.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"view_event_attend_progress"},
            new int[] {1},
            new int[] {ResourceIds3.layoutViewEventAttendProgress});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.viewAttendSecondImage, 2);
        sViewsWithIds.put(ViewIds.viewAttendSecondText, 3);
        sViewsWithIds.put(ViewIds.viewAttendFirstText, 4);
        sViewsWithIds.put(ViewIds.viewAttendThirdText, 5);
        sViewsWithIds.put(ViewIds.viewAttendFirstImage, 6);
    }

    public EventAttendBinding4(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EventAttendBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[6]
            , (ProgressBarBinding10) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            );
        // The root was located through its tag, so that tag is cleared; the views in sViewsWithIds
        // were found by id and keep their tags.
        this.rootLayout.setTag(null);
        // Registers the included progress binding as contained in this one; invalidateAll,
        // hasPendingBindings and executeBindings all reach into it afterwards.
        setContainedBinding(this.progressIndicator);
        setRootTag(root);
        invalidateAll();
    }

    // marks every binding dirty, the included layout's too
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        progressIndicator.invalidateAll();
        requestRebind();
    }

    // true while this or the included binding is dirty
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progressIndicator.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variables, so nothing is stored and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProgressindicator((ProgressBarBinding10) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProgressindicator(ProgressBarBinding10 ProgressIndicator, int fieldId) {
        // Only a whole-object change of the included binding sets bit 0x1; any other field id is
        // ignored and returns false.
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // clears the dirty flags and binds the included layout
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(progressIndicator);
    }
}
