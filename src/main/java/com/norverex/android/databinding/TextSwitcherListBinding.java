/*
 * Concrete binding for a layout with several root views, containing a RecyclerView and two
 * TextSwitchers, with no variables and no observed data. The public constructor takes the array of
 * roots, and mapBindings collects three views across them. The first root becomes the binding's
 * root while setRootTag marks every root, and invalidateAll then requests one pass that only
 * clears the dirty flags.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class TextSwitcherListBinding extends TrendSwitcherBindingBase {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * With no id map, mapBindings fills its three slots only from the layout's binding tags.
     */
    private static final SparseIntArray VIEW_IDS = null;
    private long mDirtyFlags = -1L;

    public TextSwitcherListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, INCLUDES, VIEW_IDS));
    }
    private TextSwitcherListBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] becomes the binding's root, so the array must hold at least one view.
        super(bindingComponent, roots[0], 0
            , (RecyclerView) bindings[0]
            , (TextSwitcher) bindings[1]
            , (TextSwitcher) bindings[2]
                );
        this.messagesList.setTag(null);
        this.firstSwitcher.setTag(null);
        this.secondSwitcher.setTag(null);
        // Every root is marked, not only the first, because this layout has more than one
        // top-level view.
        setRootTag(roots);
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
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
