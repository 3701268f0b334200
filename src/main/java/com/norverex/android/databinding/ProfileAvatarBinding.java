/*
 * Concrete binding for a profile layout given to ChatListBinding. The layout has an avatar, title
 * and subtitle texts, four badges, two stat icon and text pairs, a divider, a content layout and
 * an item list. mapBindings fills 16 slots: the FrameLayout root at 0, found by tag, and 15 views
 * at 1 to 15, found through ViewIds. The superclass takes all of them except the root, which this
 * class keeps privately as frameRoot. No variables or observable fields are bound, so the dirty
 * flags only mark a pending bind.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.ViewIds;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public class ProfileAvatarBinding extends ChatListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot. The slot numbers follow the order of this table, not the order
        // in which the superclass takes the views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.infoLayout, 1);
        sViewsWithIds.put(ViewIds.avatarView, 2);
        sViewsWithIds.put(ViewIds.titleText, 3);
        sViewsWithIds.put(ViewIds.subtitleText, 4);
        sViewsWithIds.put(ViewIds.dividerView, 5);
        sViewsWithIds.put(ViewIds.contentLayout, 6);
        sViewsWithIds.put(ViewIds.firstBadge, 7);
        sViewsWithIds.put(ViewIds.secondBadge, 8);
        sViewsWithIds.put(ViewIds.thirdBadge, 9);
        sViewsWithIds.put(ViewIds.fourthBadge, 10);
        sViewsWithIds.put(ViewIds.firstStatIcon, 11);
        sViewsWithIds.put(ViewIds.firstStatText, 12);
        sViewsWithIds.put(ViewIds.secondStatText, 13);
        sViewsWithIds.put(ViewIds.secondStatIcon, 14);
        sViewsWithIds.put(ViewIds.itemList, 15);
    }
    // views
    private final FrameLayout frameRoot;
    // runtime
    private long mDirtyFlags = -1L;

    public ProfileAvatarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,
                root,
                mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private ProfileAvatarBinding(DataBindingComponent bindingComponent,
                                 View root,
                                 Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. It starts with the
        // content layout at slot 6 and the list at 15, and it takes the badges as slots 7, 10, 8
        // and 9. Swapping two slots of the same type would still compile but would bind the wrong
        // views.
        super(bindingComponent,
                root,
                0,
                (ConstraintLayout) bindings[6],
                (RecyclerView) bindings[15],
                (LinearLayout) bindings[1],
                (AvatarViewCharmed) bindings[2],
                (ImageView) bindings[7],
                (ImageView) bindings[10],
                (ImageView) bindings[8],
                (ImageView) bindings[9],
                (View) bindings[5],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (ImageView) bindings[11],
                (TextView) bindings[12],
                (ImageView) bindings[14],
                (TextView) bindings[13]);
        // The root is cast from slot 0 and kept here, because the superclass constructor takes no
        // parameter for it.
        this.frameRoot = (FrameLayout) bindings[0];
        // Clears the root's lookup tag before setRootTag replaces it with this binding.
        this.frameRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only the full-rebind bit, because there are no observable fields.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts any variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, so hasPendingBindings returns false
            // afterwards.
            mDirtyFlags = 0;
        }
    }
}
