/*
 * Binds an event-attend card whose root contains an included progress layout with its own child
 * binding, plus badge, subtitle, title and avatar views found by id. It has no variables; its work
 * is keeping the child in step. invalidateAll and hasPendingBindings reach into the child,
 * executeBindings runs the child's bindings, and the child is observed as local field 0, so a
 * change in it marks this binding dirty.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.norverex.android.BR;

public class EventAttendBinding2 extends HeaderCardBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    static {
        // The include table is sized to the 6 slots. setIncludes(0, ...) says the view at index 0
        // contains the view_event_attend_progress include, whose binding goes into slot 1 and is
        // built from the layoutEventAttendProgress resource.
        includedLayouts = new IncludedLayouts(6);
        includedLayouts.setIncludes(0, 
            new String[] {"view_event_attend_progress"},
            new int[] {1},
            new int[] {com.norverex.android.ResourceIds3.layoutEventAttendProgress});
        viewIdMap = new SparseIntArray();
        // Slots 2 to 5 hold the views found by id.
        viewIdMap.put(com.norverex.android.ViewIds.attendBadgeImage, 2);
        viewIdMap.put(com.norverex.android.ViewIds.attendSubtitleText, 3);
        viewIdMap.put(com.norverex.android.ViewIds.attendTitleText, 4);
        viewIdMap.put(com.norverex.android.ViewIds.attendAvatarImage, 5);
    }

    public EventAttendBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }
    private EventAttendBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the included binding, handled as field 0 in onFieldChange. Slot 1 holds
        // that binding object rather than a view, hence the ProgressBarBinding10 cast.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (com.norverex.android.databinding.ProgressBarBinding10) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout.setTag(null);
        // Registers the included binding as a child of this one, so it is bound under this binding
        // and its changes reach onFieldChange.
        setContainedBinding(this.headerBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is invalidate-all; 0x1 marks a change reported by the child.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so its views are re-bound on the next pass and not
        // only this binding's own.
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here too.
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any variable id is reported as set, though nothing is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProgressViewModel((com.norverex.android.databinding.ProgressBarBinding10) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProgressViewModel(com.norverex.android.databinding.ProgressBarBinding10 ProgressViewModel, int fieldId) {
        switch (fieldId) {
            // BR.all is how the child reports a change; other ids return false and set no bit.
            case BR.all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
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
        // The child's bindings run within this binding's pass, after its own flags are cleared.
        executeBindingsOn(headerBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
