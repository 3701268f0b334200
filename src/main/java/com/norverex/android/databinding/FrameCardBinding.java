/*
 * Maps a FrameLayout-rooted card holding a ConstraintLayout, an image and a text view onto the
 * parent's fields. A four-slot array from mapBindings is cast into the parent's constructor.
 * invalidateAll then requests one pass, which has nothing to bind and only clears the pending
 * flag.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class FrameCardBinding extends ImageRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids for slots 1 to 3; the root, slot 0, is cast to FrameLayout below.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.imageRowContent, 1);
        sViewsWithIds.put(ViewIds.imageRowImage, 2);
        sViewsWithIds.put(ViewIds.imageRowText, 3);
    }
    private long dirtyFlags = -1L;

    public FrameCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FrameCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, is passed third, because the arguments follow the parent's parameter
        // order.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.FrameLayout) bindings[0]
                , (android.widget.TextView) bindings[3]
        );
        // containerLayout is a parent field; its tag is cleared before setRootTag stores this
        // binding on the root.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count above is 0, so nothing reports a change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 marks a pending pass; requestRebind schedules executeBindings to clear it.
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
