/*
 * Binds a radio option row with an icon; the layout has no variables. mapBindings finds the button
 * and icon by id and the root ConstraintLayout by its tag, and the private constructor passes the
 * two children to RadioItemBinding. The root is kept in a private field of its own, and because
 * nothing is observed, executeBindings only clears the flag set by invalidateAll.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class RadioOptionBinding extends RadioItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 1 and 2 are found by view id. Slot 0, the root, comes from its layout binding tag.
     */
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(ViewIds.radioOptionButton, 1);
        viewIds.put(ViewIds.radioOptionIcon, 2);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public RadioOptionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the array length for slots 0 to 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIds));
    }
    private RadioOptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the icon first and the button second, which is the reverse of their
        // slot numbers.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (RadioButton) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Only the tag-found root needs its binding tag cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with the single initial-binding bit.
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
