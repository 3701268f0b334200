/*
 * Action-mode callback for the owned-charm list. It warns when a delete would remove every owned
 * copy of the first charm in the active profile's selected list. Before the shared handling runs,
 * it counts the owned items with that charm id and the selected items with it. When none would
 * remain, the dialog shows charm_delete_clears_selected, and after a successful delete the base
 * callback clears the contact selection.
 */
package com.norverex.android.gui.fragment;

import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.norverex.android.R;
import com.norverex.android.base.model.charm.SelectedCharm;
import com.norverex.android.base.model.charm.SubscriberCharm;

import java.util.List;

/*package*/
class OwnCharmActionMode extends FragmentCharmDetails.SubscriberCharmAdapter.ActionModeCallback {

    final FragmentCharmDetails.OwnCharmAdapter owner;

    /**
     * Recomputed on every action-item click, before the base class reads it through
     * getMessageResId and isRemoveAllSelected.
     */
    private boolean removeAllSelected;

    OwnCharmActionMode(final FragmentCharmDetails.OwnCharmAdapter owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode,
            final MenuItem item) {
        removeAllSelected = removesAllOfSelectedCharm(owner.getSelectedItems());
        return super.onActionItemClicked(mode, item);
    }

    /**
     * For example, with selected charm id 7, owned items [7, 7, 3] and selection [7], the result
     * is 2 - 1 = 1, so false; selecting both 7s gives 0, so true. An empty selected list gives
     * false.
     */
    private boolean removesAllOfSelectedCharm(List<SubscriberCharm> selectedCharms) {
        List<SelectedCharm> contactChoice = owner.getFragment().activeProfileVM.observeUpdates().getValue().getCharms().getSelectedList();
        if (contactChoice.isEmpty()) {
            return false;
        }

        // Only the first entry of the selected list is considered.
        final int selectedCharmId = contactChoice.get(0).charmId;

        int selectedCnt = 0;
        for (SubscriberCharm c : selectedCharms) {
            if (c.charmId == selectedCharmId) {
                selectedCnt++;
            }
        }

        int currentCharmCnt = 0;
        for (SubscriberCharm c : owner.charms) {
            if (c.charmId == selectedCharmId) {
                currentCharmCnt++;
            }
        }
        return ((currentCharmCnt - selectedCnt) <= 0);
    }

    @Override
    protected int getMessageResId() {
        if (removeAllSelected) {
            return R.string.charm_delete_clears_selected;
        }
        return R.string.charm_delete_message;
    }

    @Override
    protected boolean isRemoveAllSelected() {
        return removeAllSelected;
    }
}
