/*
 * Binds a list item whose root ConstraintLayout includes a progress layout as a nested binding and
 * holds five views found by id. The nested binding is tracked as local field 0: its whole-object
 * changes reach onFieldChange, set bit 0x1 and request a rebind. invalidateAll sets 0x2 and also
 * invalidates the nested binding. executeBindings sets none of its own views; it clears the flags
 * and runs the nested pass at once, so both levels update in the same frame.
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
import com.norverex.android.R;

public class EventAttendBinding3 extends ListItemBinding2  {

    private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        // Seven slots: the root in 0, the included progress binding in 1, and the views found by
        // id in 2 through 6.
        INCLUDES = new IncludedLayouts(7);
        // The include belongs to the root view (index 0), takes slot 1 and is matched by the
        // include name view_event_attend_progress.
        INCLUDES.setIncludes(0, new String[] {"view_event_attend_progress"}, new int[] {1}, new int[] {R.layout.view_event_attend_progress});
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.event_attend_icon, 2);
        VIEW_ID_MAP.put(R.id.event_attend_title, 3);
        VIEW_ID_MAP.put(R.id.event_attend_subtitle, 4);
        VIEW_ID_MAP.put(R.id.event_attend_status, 5);
        VIEW_ID_MAP.put(R.id.event_attend_background, 6);
    }
    private long dirtyFlags = -1;

    public EventAttendBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_ID_MAP));
    }
    private EventAttendBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ConstraintLayout) bindings[0], (ImageView) bindings[6], (ProgressBarBinding10) bindings[1]
            , (ImageView) bindings[2], (TextView) bindings[4], (TextView) bindings[3]
            , (TextView) bindings[5]
            );
        this.root.setTag(null);
        // Registers badge as a child binding, so its rebind requests are routed through this
        // binding.
        setContainedBinding(badge);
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
        // Checked outside this binding's lock because badge guards its own flags.
        if (badge.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        badge.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable id as handled without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAttendProgress((ProgressBarBinding10) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAttendProgress(ProgressBarBinding10 AttendProgress, int fieldId) {
        // Only a whole-object change (the _all id) marks this binding dirty; any other field id
        // returns false.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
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
        ViewDataBinding.executeBindingsOn(badge);
    }
}
