/*
 * Action-mode callback for the contact-charm list. Its delete dialog always shows
 * charm_delete_message, and a successful delete never clears the contact's selected charm.
 */
package com.norverex.android.gui.fragment;

import com.norverex.android.R;

/*package*/
class ContactCharmActionMode extends FragmentCharmDetails.SubscriberCharmAdapter.ActionModeCallback {

    final FragmentCharmDetails.ContactCharmAdapter owner;

    ContactCharmActionMode(final FragmentCharmDetails.ContactCharmAdapter owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    protected int getMessageResId() {
        return R.string.charm_delete_message;
    }

    @Override
    protected boolean isRemoveAllSelected() {
        return false;
    }
}
