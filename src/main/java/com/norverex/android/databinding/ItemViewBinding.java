/*
 * Binds a content layout onto ConstraintContentBinding. The constructor passes the root, two image
 * views, three text views and a null for one view argument, and declares one observable local
 * field. A change reported for that field with id 0 sets bit 0x1, while invalidateAll sets bit
 * 0x2. executeBindings clears both bits without touching any view.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norverex.android.BindingVariables;
import com.norverex.android.R;

public class ItemViewBinding extends ConstraintContentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.contentIcon, 1);
        sViewsWithIds.put(R.id.contentTitle, 2);
        sViewsWithIds.put(R.id.contentSubtitle, 3);
        sViewsWithIds.put(R.id.contentDetail, 4);
        sViewsWithIds.put(R.id.contentActionIcon, 5);
    }
    private long mDirtyFlags;

    public ItemViewBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares one local field, id 0, which onFieldChange handles. The base constructor
        // receives null for its third view parameter.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , null
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.mDirtyFlags = -1L;
        // rootLayout here is the base-class field that received slot 0.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full invalidation uses bit 0x2, because bit 0x1 belongs to the local field.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Sets bit 0x1 only for BindingVariables._all and returns true so a rebind is scheduled. Any
     * other field id returns false.
     */
    private boolean onChangeItemState(ProgressBarBinding10 ItemState, int fieldId) {
        switch (fieldId) {
            case BindingVariables._all :
                {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemState((ProgressBarBinding10) object, fieldId);
            }
        return false;
    }

    /**
     * Clears all bits, including 0x1, without reading the field or updating any view.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
/* flag mapping
    flag 0 (0x1L): itemState
    flag 1 (0x2L): null
  flag mapping end*/
