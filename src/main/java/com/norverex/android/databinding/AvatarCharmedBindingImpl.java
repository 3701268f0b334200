/*
 * Binds a layout whose root ConstraintLayout holds a divider view, an AvatarViewCharmed and a
 * FragmentContainerView, and it binds no data variables. The public constructor has mapBindings
 * walk the root and fill a four-slot array of views, and the private constructor passes the typed
 * views to the superclass. mDirtyFlags only records whether a bind pass is pending. invalidateAll
 * sets it, hasPendingBindings reads it, and executeBindings clears it.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.FragmentContainerView;

import com.norverex.android.R;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public class AvatarCharmedBindingImpl extends FragmentContainerAvatarBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the boundValues array; slot 0 is taken by the root,
        // which needs no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.charmedDivider, 1);
        sViewsWithIds.put(R.id.charmedAvatar, 2);
        sViewsWithIds.put(R.id.fragmentContainer, 3);
    }

    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Starts with every bit set, so hasPendingBindings already reports true before invalidateAll
     * runs in the constructor.
     */
    private long mDirtyFlags = -1L;

    public AvatarCharmedBindingImpl(DataBindingComponent component, View root) {
        // The size 4 covers the root in slot 0 plus the three id slots 1 to 3 registered above.
        this(component, root, mapBindings(component, root, 4, sIncludes, sViewsWithIds));
    }

    private AvatarCharmedBindingImpl(DataBindingComponent component, View root, Object[] boundValues) {
        super(component, root, 0, (FragmentContainerView) boundValues[3], (View) boundValues[1], (AvatarViewCharmed) boundValues[2]);

        this.mboundView0 = (ConstraintLayout) boundValues[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root view, so the binding can be looked up again
        // from that view.
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this binding uses, and it stands for a full rebind.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and stores nothing, since this binding declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, a bind pass only clears the pending flag.
            mDirtyFlags = 0;
        }
    }

}
