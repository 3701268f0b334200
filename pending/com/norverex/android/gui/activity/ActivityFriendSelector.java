/*
 * Lets the user pick a friend and returns that choice to the starting activity as a result.
 * onCreate places a FriendListFragment, with a minimal-menu argument, straight into the content
 * area, and the fragment reports back through the ContactListListener methods. A selection ends
 * the screen with RESULT_OK and the contact id, a null selection ends it with RESULT_CANCELED, and
 * chat or profile actions open other screens without ending this one.
 */
package com.norverex.android.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.core.model.ContactStore;
import com.norverex.core.model.contact.Contact;
import com.norverex.android.StringRes;
import com.norverex.android.gui.fragment.ContactListListener;
import com.norverex.android.gui.fragment.FriendListFragment;

public class ActivityFriendSelector extends BaseActivity  implements ContactListListener {


    /**
     * Set on each selection by casting to Contact; it is null when the selection was null.
     */
    public Contact selectedContact;


    @Override
    public int getScreenType() {
        return 4;
    }

    @Override
    public void onChatContact(ContactStore contactStore) {
        ActivityChatFragment.startChat(this, contactStore);
    }

    @Override
    public void onProfileContact(ContactStore contactStore) {
        ActivityProfileContact.startForContact(this, (Contact)contactStore );
    }

    /**
     * Casting null succeeds, so a null selection arrives at the else branch; a contact with id 42,
     * for example, comes back as extra CONTACT_ID=42.
     */
    @Override
    public void onContactSelected(ContactStore contactStore) {
        // return the selected friend to the caller
        selectedContact = (Contact)contactStore;
        if(contactStore != null) {
            Intent returnIntent = new Intent();
            Bundle extras = new Bundle();
            extras.putLong("CONTACT_ID", selectedContact.getId());
            returnIntent.putExtras(extras);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(StringRes.as_a_gift);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Fragment friendFragment = new FriendListFragment();
        Bundle args = new Bundle();
        // This flag is only handed over here, for the fragment to read from its arguments.
        args.putBoolean("display_minimal_menu", true);
        friendFragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // No layout is inflated; the fragment fills android.R.id.content. There is no
        // savedInstanceState check, so each creation replaces the fragment with a new one.
        transaction.replace(android.R.id.content, friendFragment);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Up finishes without calling setResult, so the caller receives Android's default
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
