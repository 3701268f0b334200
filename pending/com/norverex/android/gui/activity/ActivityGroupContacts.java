/*
 * Shows the members of one group and opens chats with them. Both static starters accept only a
 * ContactStore that is a group, put its id and the caller's simple class name into the intent, and
 * otherwise just log a warning. onCreate keeps the caller name and, on first creation only,
 * requires GROUP_ID and loads GroupMemberListFragment with it. Chat and selection callbacks both
 * go through openChat, which uses the caller name to choose between opening a chat and finishing.
 */
package com.norverex.android.gui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.core.Logger;
import com.norverex.core.model.ContactStore;
import com.norverex.core.model.group.Group;
import com.norverex.android.StringRes;
import com.norverex.android.gui.fragment.ContactListListener;
import com.norverex.android.gui.fragment.GroupMemberListFragment;

public class ActivityGroupContacts extends BaseActivity implements ActivityFinishListener, ContactListListener {

    private static final String logTag = ActivityGroupContacts.class.getSimpleName();
    /**
     * Simple class name of the activity that launched this one, taken from the intent; it is null
     * when the intent did not set it.
     */
    private String callingContext;

    /**
     * Needs an Activity because it calls startActivityForResult; REORDER_TO_FRONT brings an
     * existing instance forward rather than creating a new one.
     */
    public static void startGroupContactsForResult(Activity context, ContactStore contactable, int requestCode) {
        boolean isGroupContact = contactable != null && contactable.isGroup();

        if (isGroupContact) {
            Intent intent = new Intent(context, ActivityGroupContacts.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("GROUP_ID", contactable.getId());
            intent.putExtra("CALLING_CONTEXT", context.getClass().getSimpleName());
            context.startActivityForResult(intent, requestCode);
        } else {
            // For example, a non-group with id 7 logs "contactable is not a group: 7", and no
            // activity is started.
            String nullOrNonGroup = contactable == null ? "null" : "not a group: " + contactable.getId();
            Logger.warning(logTag, "contactable is " + nullOrNonGroup);
        }
    }

    /**
     * Same checks and extras as the for-result variant, but starts the activity without expecting
     * a result.
     */
    public static void startGroupContacts(Context context, ContactStore contactable) {
        boolean isGroupContact = contactable != null && contactable.isGroup();

        if (isGroupContact) {
            Intent intent = new Intent(context, ActivityGroupContacts.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("GROUP_ID", contactable.getId());
            intent.putExtra("CALLING_CONTEXT", context.getClass().getSimpleName());
            context.startActivity(intent);
        } else {
            String nullOrNonGroup = contactable == null ? "null" : "not a group: " + contactable.getId();
            Logger.warning(logTag, "contactable is " + nullOrNonGroup);
        }
    }

    /**
     * When ActivityChatFragment launched this screen and the tapped entry is a Group, this screen
     * finishes instead of starting another chat. Any other contact, or any other caller, starts a
     * chat with the tapped entry.
     */
    private void openChat(ContactStore contactStore) {
        boolean shouldRedirect = ActivityChatFragment.class.getSimpleName().equals(callingContext);

        if (shouldRedirect) {
            if (!(contactStore instanceof Group)) {
                ActivityChatFragment.startChat(this, contactStore);
            } else {
                finish();
            }
        } else {
            ActivityChatFragment.startChat(this, contactStore);
        }
    }

    @Override
    public void onChatContact(ContactStore contactStore) {
        openChat(contactStore);
    }

    @Override
    public void onProfileContact(ContactStore contactStore) {
        // Do nothing
    }

    @Override
    public void onContactSelected(ContactStore contactStore) {
        openChat(contactStore);
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(logTag, "onCreate()");

        super.onCreate(savedInstanceState);
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(StringRes.group);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Read on every creation, including recreation, so openChat keeps its behaviour after a
        // configuration change.
        callingContext = intent.getStringExtra("CALLING_CONTEXT");

        // On recreation the fragment manager restores the member list, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            //Get GroupId from intent
            long groupId = intent.getLongExtra("GROUP_ID", -1l);

            // The -1 default marks a missing extra, and this is the case that throws.
            if (groupId == -1) {
                throw new AssertionError("Must pass group extras for this activity!!!");
            }

            Fragment friendFragment = new GroupMemberListFragment();
            Bundle args = new Bundle();
            args.putLong("GROUP_ID", groupId);
            friendFragment.setArguments(args);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(android.R.id.content, friendFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
