/*
 * Binds an avatar row with two text lines; the layout has no variables. mapBindings finds the
 * avatar and both texts by id and the root LinearLayout by its tag, and the private constructor
 * hands the three child views to CharmedAvatarBinding2. The root is kept in a private field of its
 * own, and executeBindings only clears the one-bit dirty state set by invalidateAll.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public class AvatarTextRowBinding extends CharmedAvatarBinding2  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 1 to 3 are found by view id. Slot 0, the root, comes from its layout binding tag.
     */
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(ViewIds.avatarRowAvatar, 1);
        viewIds.put(ViewIds.avatarRowPrimaryText, 2);
        viewIds.put(ViewIds.avatarRowSecondaryText, 3);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public AvatarTextRowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the array length needed for slots 0 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
    }
    private AvatarTextRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (AvatarViewCharmed) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root carries a binding tag to clear. The id-mapped views are located without
        // one.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with the single initial-binding bit.
                // hasPendingBindings then reports true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist for this layout. Every id is reported as accepted and nothing is
        // stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
