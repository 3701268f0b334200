/*
 * Binds a layout of seven views, the root plus six found by id, to the avatar item base type, with
 * no data variables and no observed fields. The public constructor maps the inflated tree into an
 * array whose slots follow the id table below. The private constructor casts each slot to the view
 * type the base expects and calls invalidateAll to schedule a first pass. That pass only clears
 * the single dirty bit, so the views keep whatever the layout inflated.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public class CharmedAvatarItemBinding extends AvatarItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        INCLUDES = null;

        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so ids
        // use slots 1 to 6 and numBindings below is 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.norverex.android.ViewIds.avatar_item_title, 1);
        sViewsWithIds.put(com.norverex.android.ViewIds.avatar_item_subtitle, 2);
        sViewsWithIds.put(com.norverex.android.ViewIds.avatar_item_avatar, 3);
        sViewsWithIds.put(com.norverex.android.ViewIds.avatar_item_compose_view, 4);
        sViewsWithIds.put(com.norverex.android.ViewIds.avatar_item_icon, 5);
        sViewsWithIds.put(com.norverex.android.ViewIds.avatar_item_label, 6);
    }
    // status bit flags
    private long dirtyFlags;

    public CharmedAvatarItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7 /* numBindings */, INCLUDES, sViewsWithIds));
    }

    private CharmedAvatarItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not the slot numbers: slot 3
        // (the avatar) goes first and slot 0 (the root ConstraintLayout) second. A slot holding
        // another view type fails here with ClassCastException.
        super(bindingComponent, root, 0
                , (AvatarViewCharmed) bindings[3]
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[5]
                , (TextView) bindings[6]
                , (ComposeView) bindings[4]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        // All bits start set, and invalidateAll below replaces them with 0x1 before the
        // constructor returns.
        this.dirtyFlags = -1L;
        // Clears the plain tag on the inherited container view once mapBindings has read it;
        // setRootTag then records this binding on the root.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Nothing is observed (local field count 0), so no change is ever reported as handled.
     */
    @Override
    protected boolean onFieldChange(
            int mLocalFieldId
            , Object object
            , int fieldId
    ) {
        return false;
    }

    /**
     * Returns true for any variableId and keeps no value.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags under the lock is the whole pass; hasPendingBindings reads the same
        // field under the same monitor.
        synchronized (this) {
            // reset
            this.dirtyFlags = 0;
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
        // One bit is enough: hasPendingBindings answers true from here until the requested pass
        // runs executeBindings.
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
