/*
 * Binding for a row layout with an icon and a text view that has no variables and no observed
 * fields. mapBindings finds the root at slot 0 and, by id, the icon and text at slots 1 and 2.
 * Each binding pass only clears the dirty flag. The usual pending-bindings calls are kept so the
 * framework can still schedule and run passes.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class IconTextRowBinding2 extends ImageTextBinding2 {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(ViewIds.rowIcon, 1);
        viewIds.put(ViewIds.rowText, 2);
    }

    private final LinearLayout rootLayout;

    /**
     * Starts at -1 and is set to 1 by invalidateAll. Any nonzero value means a pass is pending.
     */
    private long dirtyFlags = -1L;

    public IconTextRowBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, includedLayouts, viewIds));
    }

    private IconTextRowBinding2(
            DataBindingComponent bindingComponent,
            View view,
            Object[] bindings
    ) {
        // Declares 0 observable fields and passes the icon and text views up to the base class.
        super(
                bindingComponent,
                view,
                0,
                (ImageView) bindings[1],
                (TextView) bindings[2]
        );
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId,
            Object object,
            int fieldId
    ) {
        // There are no observed fields, so no change is ever reported.
        return false;
    }

    @Override
    public boolean setVariable(
            int variableId,
            @Nullable Object value
    ) {
        // Stores nothing and returns true for any variable id.
        return true;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to apply, so a pass only clears the pending flag under the lock.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks a pass as pending so that hasPendingBindings returns true until
            // executeBindings runs.
            dirtyFlags = 1L;
        }
        requestRebind();
    }
}
