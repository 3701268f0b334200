/*
 * Binds the profile screen layout. mapBindings resolves 21 views, and the constructor hands them
 * to ProfileBaseBinding in that class's parameter order, then marks the binding dirty. There are
 * no data expressions, so executeBindings only resets the flag and onFieldChange never asks for a
 * rebind.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.R;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public class ProfileScreenBinding extends ProfileBaseBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts = null;


    /**
     * These slot numbers decide which superclass argument gets which view; for instance,
     * R.id.auction_banner maps to 20, and slot 20 is passed as the RecyclerView argument.
     */
    private static final SparseIntArray sViewsWithIds;


    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.spinner_container, 1);
        sViewsWithIds.put(R.id.quick_actions_compose, 2);
        sViewsWithIds.put(R.id.go_to_auction_action, 3);
        sViewsWithIds.put(R.id.go_to_auction_icon, 4);
        sViewsWithIds.put(R.id.go_to_auction_subtitle, 5);
        sViewsWithIds.put(R.id.go_to_auction_check_mark, 6);
        sViewsWithIds.put(R.id.go_to_auction_divider, 7);
        sViewsWithIds.put(R.id.go_to_auction_title, 8);
        sViewsWithIds.put(R.id.go_to_auction_action_compose, 9);
        sViewsWithIds.put(R.id.leave_auction_action, 10);
        sViewsWithIds.put(R.id.leave_auction_icon, 11);
        sViewsWithIds.put(R.id.leave_auction_title, 12);
        sViewsWithIds.put(R.id.leave_auction_action_compose, 13);
        sViewsWithIds.put(R.id.join_auction_icon, 14);
        sViewsWithIds.put(R.id.join_auction_title, 15);
        sViewsWithIds.put(R.id.delete_owner_auction_action, 16);
        sViewsWithIds.put(R.id.delete_owner_auction_icon, 17);
        sViewsWithIds.put(R.id.delete_owner_auction_title, 18);
        sViewsWithIds.put(R.id.delete_owner_action_compose, 19);
        sViewsWithIds.put(R.id.auction_banner, 20);
    }


    private long mDirtyFlags;


    public ProfileScreenBinding(DataBindingComponent bindingComponent, View view) {
        // The count 21 is root slot 0 plus the twenty ids mapped above; a new id needs the next
        // free slot and a matching increase here.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 21, sIncludedLayouts, sViewsWithIds));
    }

    private ProfileScreenBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Slots go in out of numeric order: slot 0, the root, is passed as the NestedScrollView;
        // slot 16 (R.id.delete_owner_auction_action) as the first ImageView; and slot 4
        // (R.id.go_to_auction_icon) as an AvatarViewCharmed. Each cast must match the view's type
        // in the layout, or construction throws ClassCastException.
        super(bindingComponent, view, 0, (LinearLayout) objArr[1], (ImageView) objArr[16], (TextView) objArr[17], (AvatarViewCharmed) objArr[4], (TextView) objArr[9], (ComposeView) objArr[12], (RecyclerView) objArr[20], (NestedScrollView) objArr[0], (ImageView) objArr[6], (ConstraintLayout) objArr[2], (View) objArr[7], (ImageView) objArr[14], (TextView) objArr[15], (AvatarViewCharmed) objArr[3], (TextView) objArr[8], (ComposeView) objArr[11], (ImageView) objArr[18], (TextView) objArr[19], (AvatarViewCharmed) objArr[5], (TextView) objArr[10], (ComposeView) objArr[13]);

        this.mDirtyFlags = -1;

        // Clears the scroll view's tag; setRootTag then stores this binding on the root view.
        this.scrollView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {

        // Stores nothing and returns true for any id.
        return true;
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}
