/*
 * Concrete binding for a frame that holds a single button, with no binding variables and no
 * observed fields. The constructor maps the root FrameLayout into slot 0 and the btn view into
 * slot 1 and hands both to the ButtonFrameBinding3 constructor. It then schedules one rebind, and
 * executeBindings only clears the dirty flags because there is nothing to assign.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ButtonFrameBinding4 extends ButtonFrameBinding3 {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps view id btn to binding slot 1; slot 0 is taken by the root, which is why mapBindings is
     * asked for 2 slots.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(ViewIds.btn, 1);
    }
    /**
     * Starts with every bit set, so the binding counts as pending until executeBindings clears it;
     * invalidateAll narrows it to 0x1 before that happens.
     */
    private long mDirtyFlags = -1L;

    public ButtonFrameBinding4(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
    }
    private ButtonFrameBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (FrameLayout) bindings[0]
                );
        this.contentFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and returns true while storing nothing.
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
