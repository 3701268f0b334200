/*
 * Maps an inflated card layout onto typed view fields and binds no variables or observed data. The
 * public constructor collects the views once through mapBindings into a seven-slot array, and the
 * private one casts each slot into the parent's fields. The remaining methods only track whether a
 * binding pass is pending.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class AvatarGridBinding extends AvatarCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slots 1 to 6 come from
     * this table.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.avatarCardContent, 1);
        sViewsWithIds.put(ViewIds.avatarCardText, 2);
        sViewsWithIds.put(ViewIds.avatarCardAvatars, 3);
        sViewsWithIds.put(ViewIds.avatarCardFirstAvatar, 4);
        sViewsWithIds.put(ViewIds.avatarCardSecondAvatar, 5);
        sViewsWithIds.put(ViewIds.avatarCardThirdAvatar, 6);
    }
    /**
     * Starts nonzero; invalidateAll sets it to 1 and executeBindings clears it to 0.
     */
    private long dirtyFlags = -1L;

    public AvatarGridBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the six ids above plus slot 0, which is cast to CardView below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private AvatarGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order, so slot 5 goes second.
        // The three avatar slots share one type, so swapping them would still compile but bind the
        // wrong views.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (com.norverex.android.gui.widget.avatar.AvatarViewCharmed) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (android.widget.LinearLayout) bindings[3]
                , (com.norverex.android.gui.widget.avatar.AvatarViewCharmed) bindings[4]
                , (com.norverex.android.gui.widget.avatar.AvatarViewCharmed) bindings[6]
                , (androidx.cardview.widget.CardView) bindings[0]
        );
        // Clears the tag that mapBindings read from the card, before setRootTag records this
        // binding on the root.
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports success for any id without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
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
            // 1 marks a pending pass, and requestRebind schedules executeBindings, which clears
            // it.
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
