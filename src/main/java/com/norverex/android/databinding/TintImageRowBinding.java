/*
 * Binds a four-slot layout, made of a ConstraintLayout root, a title, a subtitle and a
 * TintDisableableImageView icon, to the IconTextBinding2 base. There are no variables and nothing
 * is observed. invalidateAll schedules the first pass, and executeBindings then only clears the
 * single dirty bit, so the views keep what the layout inflated.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norverex.android.android.widget.TintDisableableImageView;

public class TintImageRowBinding extends IconTextBinding2 {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        INCLUDES = null;

        sViewsWithIds = new SparseIntArray();
        // Title, subtitle and icon take slots 1 to 3 by id; slot 0 is the root, which is held
        // privately below.
        sViewsWithIds.put(com.norverex.android.ViewIds.tint_row_title, 1);
        sViewsWithIds.put(com.norverex.android.ViewIds.tint_row_subtitle, 2);
        sViewsWithIds.put(com.norverex.android.ViewIds.tint_row_icon, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // status bit flags
    private long dirtyFlags;

    public TintImageRowBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4 /* numBindings */, INCLUDES, sViewsWithIds));
    }

    private TintImageRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base order of icon, subtitle and title, the reverse of their
        // slot numbers.
        super(bindingComponent, root, 0
                , (TintDisableableImageView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the plain tag left on the root after mapping; setRootTag then records this
        // binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(
            int mLocalFieldId
            , Object object
            , int fieldId
    ) {
        // Nothing is observed, so no field change is ever handled.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        // Returns true for any variableId and keeps no value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // reset
            this.dirtyFlags = 0;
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
            // One bit is enough: hasPendingBindings answers true until executeBindings clears it.
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
