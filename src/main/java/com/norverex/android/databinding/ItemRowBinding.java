/*
 * Binds the item-row layout, which declares no variables. The constructor finds the icon, four
 * text views and the root by id and passes them to ProfileSummaryBinding. A rebind only clears the
 * single dirty bit that invalidateAll sets.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norverex.android.R;

public class ItemRowBinding extends ProfileSummaryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids for slots 1 to 5. Slot 0 is the root, giving the 6 slots passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.itemRowIcon, 1);
        sViewsWithIds.put(R.id.itemRowTitle, 2);
        sViewsWithIds.put(R.id.itemRowSubtitle, 3);
        sViewsWithIds.put(R.id.itemRowDetail, 4);
        sViewsWithIds.put(R.id.itemRowBadge, 5);
    }
    private long mDirtyFlags;

    public ItemRowBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order rather than slot order: 5, 2, 1,
        // 3, 0, 4. The root ConstraintLayout at slot 0 is passed as one of the view arguments.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            );
        // Overwritten at once by invalidateAll, which sets only bit 0x1.
        this.mDirtyFlags = -1L;
        // this.rootLayout is the inherited field holding bindings[0], not the constructor parameter of
        // the same name.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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

    /**
     * Accepts every id as set and stores nothing, since the layout declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the flags; no view is updated.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
/* flag mapping
    flag 0 (0x1L): null
  flag mapping end*/
