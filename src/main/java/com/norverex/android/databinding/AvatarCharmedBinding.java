/*
 * Binds the charmed-avatar layout, which has no variables or observables. The constructor finds
 * the avatar view and two text views by id and hands them to AvatarCharmedItemBinding. A rebind
 * only clears the dirty flag. Construction marks the binding dirty and requests a rebind, and once
 * that runs hasPendingBindings returns false.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norverex.android.R;

public class AvatarCharmedBinding extends AvatarCharmedItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the three view ids to slots 1 to 3 of the array that mapBindings fills. Slot 0 is the
     * root, which is why the size passed to mapBindings is 4.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.charmedAvatar, 1);
        sViewsWithIds.put(R.id.charmedName, 2);
        sViewsWithIds.put(R.id.charmedStatus, 3);
    }
    private long mDirtyFlags;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public AvatarCharmedBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AvatarCharmedBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields. Slot 3 is passed before slot 2, in the parameter order the
        // base constructor declares.
        super(bindingComponent, root, 0
            , (com.norverex.android.gui.widget.avatar.AvatarViewCharmed) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Replaced straight away by invalidateAll, which leaves only bit 0x1.
        this.mDirtyFlags = -1L;
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
     * There are no variables, so every id, known or not, returns true and nothing is stored.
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
     * Nothing is bound, so clearing the flag is all a rebind does.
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
