/*
 * Concrete binding for an event attendance row that extends ContactItemBinding and embeds an
 * included progress layout. mapBindings fills seven slots: the root at 0, the included
 * view_event_attend_progress binding at 1, and five id-mapped views at 2 to 6. The constructor
 * reorders these to match the superclass. The included binding is the only observable local field,
 * so its changes set bit 0x1, while invalidateAll uses 0x2. Invalidation, pending checks and
 * execution each handle this binding's own flags and then pass on to statusView.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds3;
import com.norverex.android.ViewIds;

public class EventAttendBinding extends ContactItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // IncludedLayouts is sized to the total slot count of 7. The include sits under slot 0,
        // the root, and its binding lands in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0,
                new String[] {"view_event_attend_progress"},
                new int[] {1},
                new int[] {ResourceIds3.view_event_attend_progress});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.eventAttendImage, 2);
        sViewsWithIds.put(ViewIds.eventAttendTitle, 3);
        sViewsWithIds.put(ViewIds.eventAttendSubtitle, 4);
        sViewsWithIds.put(ViewIds.eventAttendStatus, 5);
        sViewsWithIds.put(ViewIds.eventAttendIcon, 6);
    }
    // runtime
    private long mDirtyFlags = -1L;

    public EventAttendBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,
                root,
                mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private EventAttendBinding(DataBindingComponent bindingComponent,
                               View root,
                               Object[] bindings) {
        // The 1 is the observable field count, and field 0 is the included progress binding.
        // Arguments follow the superclass order rather than slot order: the icon at slot 6 comes
        // before the progress binding at slot 1, and the subtitle at 4 comes before the title at
        // 3.
        super(bindingComponent,
                root,
                1,
                (ConstraintLayout) bindings[0],
                (ImageView) bindings[6],
                (ProgressBarBinding10) bindings[1],
                (ImageView) bindings[2],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (TextView) bindings[5]);
        this.root.setTag(null);
        // Links statusView to this binding as a child, so the library routes its rebind requests
        // through this parent.
        setContainedBinding(this.statusView);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-rebind bit, just above the single field bit 0x1. It replaces the
            // flags rather than adding to them.
            mDirtyFlags = 0x2L;
        }
        // Invalidates the included binding as well, so its views are rebound along with this
        // layout.
        statusView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending for this binding too.
        if (statusView.hasPendingBindings()) {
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
        // Local field 0 is the included progress binding, and any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeEventAttendProgress((ProgressBarBinding10) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEventAttendProgress(ProgressBarBinding10 binding, int fieldId) {
        // Only a change reported for all properties (BindingVariables._all) marks this binding
        // dirty. Any other field id returns false, so no rebind is requested.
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
        // Runs the included binding's pending bindings after this binding's flags are cleared.
        executeBindingsOn(statusView);
    }
}
