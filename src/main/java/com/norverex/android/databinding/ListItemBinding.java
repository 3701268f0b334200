/*
 * Binds a list row with a title and two text lines and no variables. After the four views are
 * handed to TextRowBinding2, the dirty flag only records whether a pass is pending: invalidateAll
 * sets it and executeBindings clears it.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ListItemBinding extends TextRowBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIdMap;

    private long dirtyFlags = -1L;

    static {
        viewIdMap = new SparseIntArray();

        // The three texts are found by id in slots 1 to 3; slot 0, the row layout, is found by its
        // binding tag.
        viewIdMap.put(ViewIds.list_item_title, 1);
        viewIdMap.put(ViewIds.list_item_primary_text, 2);
        viewIdMap.put(ViewIds.list_item_secondary_text, 3);
    }

    public ListItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }

    private ListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: the superclass receives slot 2, then 3, then 1
        // for its three text views.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[1]);

        // Only the row layout was located by tag, so it is the only tag cleared.
        rowLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No view depends on data, so a pass only clears the flag.
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int i, Object o, int i2) {
        return false;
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
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int index, Object bindingVariable) {
        return true;
    }
}
