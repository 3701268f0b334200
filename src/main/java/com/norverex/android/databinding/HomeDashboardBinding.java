/*
 * Builds the binding of fragment_home from an inflated root. A static table gives twenty-four ids
 * the slots 1 to 24, and mapBindings fills a 25-slot array with the root in slot 0. The
 * constructor casts each slot for the parent constructor. Included layouts go through
 * DataBindingUtil.bind, so they arrive as their own bindings. With no variables and no dirty flag,
 * every rebinding method here does nothing.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.legacy.widget.Space;

import com.google.android.material.appbar.AppBarLayout;
import com.norverex.android.R;
import com.norverex.android.gui.widget.ComposeTextButton;
import com.norverex.android.gui.widget.UserReputationWidget;
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileView;
import com.norverex.android.gui.widget.home.BalanceWidget;
import com.norverex.android.gui.widget.home.NewsFeedWidget;
import com.norverex.android.gui.widget.home.StoreWidget;

/**
 * The binding of fragment_home (the home tab), as the app's mapper names it: its views by id, and the
 * four included cards bound through their own layouts' bindings. No variables.
 */
public class HomeDashboardBinding extends HomeBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The array's order fixes each id's slot, so reordering it shifts every cast in the
        // constructor.
        int[] ids = {R.id.titleText, R.id.headerSection, R.id.footerSection, R.id.actionButton, R.id.balanceCard,
                R.id.balanceWidget, R.id.newsFeedWidget, R.id.scrollContainer, R.id.storeWidget, R.id.avatarImage,
                R.id.subtitleText, R.id.profileSwitcher, R.id.chatSwitchProfile, R.id.appBar, R.id.contentLayout,
                R.id.toolbar, R.id.rowLayout, R.id.reputationWidget, R.id.spacer, R.id.topIcon, R.id.secondIcon,
                R.id.thirdIcon, R.id.fourthIcon, R.id.includedLayout};
        for (int i = 0; i < ids.length; i++) {
            // Slot is index plus one, leaving slot 0 for the root. For example, R.id.titleText at
            // index 0 gets slot 1, and R.id.includedLayout at index 23 gets slot 24.
            sViewsWithIds.put(ids[i], i + 1);
        }
    }

    public HomeDashboardBinding(DataBindingComponent bindingComponent, View root) {
        // Twenty-five slots: twenty-four ids plus the root. Includes are null, as no included
        // layout is collected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
    }

    private HomeDashboardBinding(DataBindingComponent bindingComponent, View root, Object[] b) {
        // Slots are passed to the parent in index order from b[1]; b[0], the root, is not passed.
        // Slots 2, 3, 12 and 24 hold included layouts, so DataBindingUtil.bind returns the binding
        // attached to each of those roots. The rest are plain casts, for example b[1] to TextView.
        super(bindingComponent, root, 0, (TextView) b[1], DataBindingUtil.bind((View) b[2]), DataBindingUtil.bind((View) b[3]),
                (ComposeTextButton) b[4], (CardView) b[5], (BalanceWidget) b[6], (NewsFeedWidget) b[7], (NestedScrollView) b[8],
                (StoreWidget) b[9], (ImageView) b[10], (TextView) b[11], DataBindingUtil.bind((View) b[12]),
                (ChatSwitchProfileView) b[13], (AppBarLayout) b[14], (ConstraintLayout) b[15], (Toolbar) b[16],
                (LinearLayout) b[17], (UserReputationWidget) b[18], (Space) b[19], (ImageView) b[20], (ImageView) b[21],
                (ImageView) b[22], (ImageView) b[23], DataBindingUtil.bind((View) b[24]));
        // Clears the root's tag before setRootTag ties the root to this binding.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so a change is never acted on.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unlike the bindings above, this one reports false for every id, storing nothing.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever pending, so executePendingBindings has no work for this binding.
        return false;
    }

    /**
     * Does not call requestRebind, so no binding pass is ever scheduled here.
     */
    @Override
    public void invalidateAll() {
    }
}
