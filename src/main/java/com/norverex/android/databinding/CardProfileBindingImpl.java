/*
 * Binds the profile card layout, which has no data expressions. The constructor collects the root
 * card and six child views by id, passes them to the base binding and schedules one rebind. That
 * rebind only clears the pending flag, so the binding's only job is typed access to the views.
 */
package com.norverex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CardProfileBindingImpl extends com.norverex.android.databinding.CardProfileBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; the root card is not listed here and
     * always lands in slot 0.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(com.norverex.android.ViewIds.root, 1);
        sViewsWithIds.put(com.norverex.android.ViewIds.nameView, 2);
        sViewsWithIds.put(com.norverex.android.ViewIds.container, 3);
        sViewsWithIds.put(com.norverex.android.ViewIds.secondAvatar, 4);
        sViewsWithIds.put(com.norverex.android.ViewIds.avatar, 5);
        sViewsWithIds.put(com.norverex.android.ViewIds.thirdAvatar, 6);
    }

    // Field to track pending updates (dirty state)
    private long mDirtyFlags = -1;

    public CardProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots are filled: the root at 0 plus the six ids above at 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private CardProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                       Object[] bindings) {
        // The 0 is the local field count, so this layout has no observable fields and
        // onFieldChange has nothing to report.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.norverex.android.gui.widget.avatar.AvatarViewCharmed) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.norverex.android.gui.widget.avatar.AvatarViewCharmed) bindings[4]
            , (com.norverex.android.gui.widget.avatar.AvatarViewCharmed) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[0]
            );
        // Clears the tag that mapBindings used to find the root card, leaving the view's tag free
        // for other use.
        this.card.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Any nonzero value works here because executeBindings only resets it; it makes
                // hasPendingBindings report true until that pass runs.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // this layout has no bound expressions, so only the pending state is cleared
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
