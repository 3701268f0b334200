/*
 * Fills the fields of TippingItemBinding for a card layout with an avatar image, a title, a
 * ComposeView, a badge, a subtitle and three icon images. It has no variables and observes
 * nothing. Construction maps nine views, clears the root's tag and marks the binding dirty, and
 * executeBindings only clears that flag.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ComposeCardBinding extends TippingItemBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slots 1 to 8 hold the views found by these ids; slot 0 holds the root.
        viewIdMap.put(com.norverex.android.ViewIds.cardAvatarImage, 1);
        viewIdMap.put(com.norverex.android.ViewIds.composeView, 2);
        viewIdMap.put(com.norverex.android.ViewIds.cardTitleText, 3);
        viewIdMap.put(com.norverex.android.ViewIds.cardBadgeImage, 4);
        viewIdMap.put(com.norverex.android.ViewIds.cardSubtitleText, 5);
        viewIdMap.put(com.norverex.android.ViewIds.cardLeftIcon, 6);
        viewIdMap.put(com.norverex.android.ViewIds.cardIconImage, 7);
        viewIdMap.put(com.norverex.android.ViewIds.cardRightIcon, 8);
    }

    public ComposeCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus the eight ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
    }
    private ComposeCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass's parameter order, not slot order: the title (slot
        // 3) comes before the ComposeView (slot 2), and the icon image (slot 7) before the left
        // icon (slot 6). Each cast must match the view type actually in its slot.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.compose.ui.platform.ComposeView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            );
        // rootLayout is a superclass field filled from slot 0, so its tag is cleared through that
        // inherited reference.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag; it stays set until executeBindings runs.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any variable id is reported as set, though nothing is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so every change is ignored.
        switch (localFieldId) {
        }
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
