/*
 * Hosts a chat with one contact or group, in one of two modes chosen by the "chatSwipePref"
 * preference. Mode 0 shows a single FragmentChat in a container. Mode 1 puts a FragmentChat and a
 * FragmentMembersContactsDrawer in a ViewPager, and routes menus, context items and titles to the
 * fragment on the current page. onCreate finds the target from saved state, a URI's group name, or
 * GROUP_ID/CONTACT_ID extras, querying controllers before the cache, and finishes if none is
 * found. Shared file data travels through static fields consumed by buildArguments, and a contact
 * id from onActivityResult waits until onResume.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.norverex.android.AttrRes;
import com.norverex.android.DimenRes;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.StringRes;
import com.norverex.android.cache.ContactableCache;
import com.norverex.android.gui.ThemeUtils;
import com.norverex.android.gui.fragment.ChatFragmentCallbacks;
import com.norverex.android.gui.fragment.FragmentChat;
import com.norverex.android.gui.fragment.FragmentMembersContactsDrawer;
import com.norverex.android.listener.ContactableEventListener;
import com.norverex.android.util.LanguageList;
import com.norverex.core.Logger;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.model.ContactStore;
import com.norverex.core.model.contact.Contact;
import com.norverex.core.model.group.Group;
import com.norverex.core.model.ref.ContactableRef;

public class ActivityChatFragment extends BaseActivity implements ContactableEventListener,
                                                                    ChatFragmentCallbacks, ActivityFinishListener {

    private static final String LOG_TAG = ActivityChatFragment.class.getSimpleName();

    /**
     * Together with the two keys below, this lets onSaveInstanceState and onCreate restore the
     * same chat after the process is recreated.
     */
    private static final String SAVED_INSTANCE_KEY_CONTACTABLE_ID = "SAVED_INSTANCE_KEY_CONTACTABLE_ID";

    private static final String SAVED_INSTANCE_KEY_CONTACTABLE_IS_GROUP = "SAVED_INSTANCE_KEY_CONTACTABLE_IS_GROUP";

    private static final String SAVED_INSTANCE_KEY_FRAGMENT_CHAT_ID = "SAVED_INSTANCE_KEY_FRAGMENT_CHAT_ID";

    /**
     * Holds the simple class name of the context that started the chat.
     */
    static final String CALLING_CONTEXT = "CALLING_CONTEXT";

    static final String CONTACT_ID = "CONTACT_ID";

    static final String GROUP_ID = "GROUP_ID";

    static final String SHARED_DATA = "SHARED_DATA";

    /**
     * Static, so it is shared by every instance. It is set by startChatWithSharedData and cleared
     * by the next buildArguments call, which delivers the shared file exactly once.
     */
    private static String pendingSharedData;

    static final String IS_IMAGE = "IS_IMAGE";

    /**
     * Only read together with a non-null pendingSharedData, so a leftover value is never passed on
     * by itself.
     */
    private static boolean pendingIsImage;

    private ActionBar actionBar;

    /**
     * Both pager and pagerAdapter stay null in mode 0; other methods use that null check to tell
     * the two modes apart.
     */
    ViewPager pager;

    ChatPagerAdapter pagerAdapter;

    ContactStore contactable;

    /**
     * 0 means one chat fragment with no swiping; 1 means the chat and drawer pager.
     */
    private int swipeMode;

    /**
     * -1 means no contact id is waiting to be switched to.
     */
    private long pendingContactId;

    /**
     * Used in mode 0 to find the chat fragment again, e.g. in onBackPressed, and saved across
     * instance recreation.
     */
    private int chatFragmentId;

    /**
     * The chat page shows the current contactable's name and status, while the drawer page shows
     * fixed chat and group strings. Any other page number leaves the bar unchanged. In mode 0 this
     * does nothing, because pagerAdapter is null.
     */
    private void updateTitleForPage(int page) {
        if (pagerAdapter != null) {
            if (page == pagerAdapter.getChatPosition()) {
                if (contactable != null) {
                    updateActionBar(contactable);
                }
            } else if (page == pagerAdapter.getDrawerPosition()) {
                actionBar.setTitle(StringRes.main_tab_chats);
                actionBar.setSubtitle(StringRes.groups_and_contacts);
            }
        }
    }

    /**
     * Groups are sent as GROUP_ID and contacts as CONTACT_ID, so onCreate knows which controller
     * to query. A null target only logs a warning.
     */
    public static void startChat(Context context, ContactStore target) {
        if (target != null) {
            Intent intent = new Intent(context, ActivityChatFragment.class);

            // Unless the user has set the swipe on/off switch to on, just launch the activity
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean chatSwipeEnabled = preferences.getBoolean("chatSwipePref", false);
            // FLAG_ACTIVITY_CLEAR_TOP clears an existing instance of this activity in the task,
            // and anything above it, instead of stacking one chat screen per switch.
            if (chatSwipeEnabled) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            if (target.isGroup()) {
                intent.putExtra(GROUP_ID, target.getId());
            } else {
                intent.putExtra(CONTACT_ID, ((Contact) target).getId());
            }
            intent.putExtra(CALLING_CONTEXT, context.getClass().getSimpleName());
            context.startActivity(intent);
        } else {
            Logger.warn(LOG_TAG, "contact should not be null");
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the chat to be started from a context that is not an activity.
     * The file path is put in the extras and also in the static fields; buildArguments reads only
     * the static fields.
     */
    public static void startChatWithSharedData(Context context, ContactStore target,
             String filePath, boolean isImage) {
        if (target != null) {
            Intent intent = new Intent(context, ActivityChatFragment.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (target.isGroup()) {
                intent.putExtra(GROUP_ID, target.getId());
            } else {
                intent.putExtra(CONTACT_ID, target.getId());
            }

            pendingSharedData = filePath;
            pendingIsImage = isImage;

            intent.putExtra(CALLING_CONTEXT, context.getClass().getSimpleName());
            intent.putExtra(SHARED_DATA, filePath);
            intent.putExtra(IS_IMAGE, isImage);
            context.startActivity(intent);
        } else {
            Logger.warn(LOG_TAG, "contactable should not be null");
        }
    }

    /**
     * Builds the arguments for the chat fragment and, in mode 1, the drawer fragment too. The id
     * is stored under GROUP_ID or CONTACT_ID according to the runtime type; a contactable that is
     * neither adds no id. In mode 1 the two DELEGATE flags match this activity's routing of
     * options and context menus to the fragments.
     */
    final Bundle buildArguments() {
        Bundle arguments = new Bundle();
        if (contactable != null) {
            if (contactable instanceof Group) {
                arguments.putLong(GROUP_ID, contactable.getId());
            } else if (contactable instanceof Contact) {
                arguments.putLong(CONTACT_ID, contactable.getId());
            }
        }

        // Pass the 'Share To' data to the FragmentChat
        if (pendingSharedData != null) {
            arguments.putString(SHARED_DATA, pendingSharedData);
            arguments.putBoolean(IS_IMAGE, pendingIsImage);
            // Clearing the path here means a later call, e.g. after switching chats, does not
            // resend the same file.
            pendingSharedData = null;
        }

        if (swipeMode == 1) {
            arguments.putBoolean("DELEGATE_MENU_CREATION", true);
            arguments.putBoolean("DELEGATE_CONTEXT_MENU_ACTION", true);
        }

        return arguments;
    }

    /**
     * A group shows its description, or the group_chat string when the description is null or
     * empty. A contact shows its status, or an empty subtitle, which clears any text left from a
     * previous target.
     */
    private void updateActionBar(ContactStore target) {
        actionBar.setTitle(target.getName());
        if (target.isGroup()) {
            Group group = (Group) target;
            if (group.getDescription() != null && group.getDescription().length() > 0) {
                actionBar.setSubtitle(group.getDescription());
            } else {
                actionBar.setSubtitle(StringRes.group_chat);
            }
        } else {
            if (target.getStatus() != null && target.getStatus().length() > 0) {
                actionBar.setSubtitle(target.getStatus());
            } else {
                actionBar.setSubtitle("");
            }
        }
    }

    /**
     * Targets are compared with equals. Reselecting the current one only tells the adapter. A new
     * one is stored, and then the adapter, the options menu and the title are refreshed in that
     * order so they all reflect the new target. Mode 0 makes this a no-op.
     */
    private void switchContactable(ContactStore target) {
        if (pagerAdapter != null && target != null) {
            // Don't switch to the same contactable
            if (!target.equals(contactable)) {
                contactable = target;
                pagerAdapter.onContactableChanged();
                invalidateOptionsMenu();
                updateTitleForPage(pagerAdapter.getChatPosition());
            } else {
                pagerAdapter.onSameContactableSelected();
            }
        }
    }

    @Override
    public int getNavigationTab() {
        return 4;
    }

    @Override
    public void onContactableSelected(ContactStore target) {
        // Mode 0 opens a fresh chat activity (startChat logs and ignores null), while mode 1 swaps
        // the chat in place and ignores null.
        if (swipeMode == 0) {
            startChat(this, target);
        } else {
            if (target != null) {
                switchContactable(target);
            }
        }
    }

    @Override
    public void onContactableUpdated(ContactableRef notification) {
        // Refresh the drawer if the event concerns the current contactable
        if (pagerAdapter != null && notification.equals(new ContactableRef(contactable))) {
            FragmentMembersContactsDrawer drawerFragment = pagerAdapter.getDrawerFragment();
            drawerFragment.refresh();
        }
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    public void onShowProfile(ContactStore target) {
        // The isGroup flag decides which profile screen opens and which cast applies.
        if (target.isGroup()) {
            ActivityProfileGroup.startGroupProfile(this, (Group) target);
        } else {
            ActivityProfileContact.startForContact(this, (Contact) target);
        }
    }

    @Override
    public void onChatUpdated(ContactableRef notification) {
        // Refresh the chat if the event concerns the current contactable
        if (pagerAdapter != null && notification.equals(new ContactableRef(contactable))) {
            FragmentChat chatFragment = pagerAdapter.getChatFragment();
            chatFragment.refresh();
        }
    }

    @Override
    public void onOpenChat(ContactStore target) {
        if (swipeMode == 0) {
            startChat(this, target);
        } else {
            if (target != null) {
                switchContactable(target);
            }
        }
    }

    @Override
    public void onCloseRequested() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 10001 is read. A missing CONTACT_ID becomes -1,
        // which leaves nothing pending. The switch itself is deferred to onResume.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            Bundle extras = data.getExtras();
            pendingContactId = extras.getLong(CONTACT_ID, -1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        // The chat fragment gets the first chance at the back press. Only if it reports the press
        // as not handled does the activity's normal back behaviour run.
        boolean stickerPopupWasConsumed = false;

        if (pagerAdapter != null) {
            // In mode 1 the pager's chat fragment is asked regardless of which page is showing.
            stickerPopupWasConsumed = pagerAdapter.getChatFragment().handleBackPressed();
        } else {
            final FragmentChat chatFragment = (FragmentChat)getSupportFragmentManager().findFragmentById(chatFragmentId);
            if (chatFragment != null) {
                stickerPopupWasConsumed = chatFragment.handleBackPressed();
            }
        }

        if (!stickerPopupWasConsumed) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context items go to the fragment on the visible page; mode 0, or any other page, falls
        // back to the superclass.
        if (pager != null) {
            final int currentItem = pager.getCurrentItem();

            if (currentItem == pagerAdapter.getDrawerPosition()) {
                final FragmentMembersContactsDrawer drawerFragment = pagerAdapter.getDrawerFragment();
                return drawerFragment.handleContextItem(item);
            }
            if (currentItem == pagerAdapter.getChatPosition()) {
                final FragmentChat chatFragment = pagerAdapter.getChatFragment();
                return chatFragment.handleContextItem(item);
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // With chat swiping enabled, restart the activity once with FLAG_ACTIVITY_CLEAR_TOP set
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean chatSwipeEnabled = preferences.getBoolean("chatSwipePref", false);
        if (chatSwipeEnabled) {
            Intent intent = getIntent();
            // The relaunched intent already carries the flag, so the restart happens only once.
            // The rest of onCreate still runs on this instance even though it is finishing.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);
            }
        }

        // Cleared at creation so that only a result delivered after this point triggers a switch
        // in onResume.
        pendingContactId = -1;

        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);

        // -1 stands for "no id found"; every lookup below checks against it.
        long id = -1;
        boolean isGroup = false;

        // If there is a saved instance state then
        // get the contactable just in case
        // the activity has been terminated by android.
        if (savedInstanceState != null) {
            // Saved state wins over the intent, so a recreated activity reopens the chat it last
            // showed, even after an in-place switch.
            id = savedInstanceState.getLong(SAVED_INSTANCE_KEY_CONTACTABLE_ID, -1);
            if (id != -1) {
                isGroup = savedInstanceState.getBoolean(SAVED_INSTANCE_KEY_CONTACTABLE_IS_GROUP, false);
            }
        }

        // Try to get the contactable from the intent data
        Uri data = getIntent().getData();
        if (id == -1 && data != null) {
            // The URI is used only when no saved id exists. Its last path segment is looked up as
            // a group name, so a URI ending in /teamchat asks for the group named "teamchat".
            String lastPathSegment = data.getLastPathSegment();
            contactable = GroupController.getInstance().getGroupByName(lastPathSegment);
        } else {
            if (id == -1) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // GROUP_ID is checked first, so an intent carrying both keys opens the group.
                    if (extras.containsKey(GROUP_ID)) {
                        id = extras.getLong(GROUP_ID);
                        isGroup = true;
                    } else if (extras.containsKey(CONTACT_ID)) {
                        id = extras.getLong(CONTACT_ID);
                        isGroup = false;
                    } else {
                        Logger.debug("TAG", "Nothing set in extras");
                    }
                }
            }

            if (id != -1) {
                if (isGroup) {
                    // The controller is queried first and the cache only as a fallback. If both
                    // return null, the activity finishes below.
                    contactable = GroupController.getInstance().getGroup(id);
                    if (contactable == null) {
                        contactable = ContactableCache.getInstance().getGroup(id);
                    }
                } else {
                    contactable = ContactController.getInstance().getContact(id);
                    if (contactable == null) {
                        contactable = ContactableCache.getInstance().getContact(id);
                    }
                }
            }
        }

        if (contactable == null) {
            // There is nothing that the user can do to recover from this.
            // Just close the activity.
            Logger.error(LOG_TAG, "No contactable detected. Closing Chat activity.");
            finish();
        } else {
            actionBar = getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Check if the swipe chat option is enabled in the device's Settings
            if (chatSwipeEnabled) {
                swipeMode = 1;
            } else {
                swipeMode = 0;
            }

            // Get the FragmentManager for adding/retrieving fragments
            FragmentManager fragmentManager = getSupportFragmentManager();

            // Check the current swipe mode and create/show the fragments accordingly
            if (swipeMode == 0) {
                // Setting these to null is what marks mode 0 for every other method.
                pagerAdapter = null;
                pager = null;
                // Swipe between ActivityChatFragments is disabled
                setContentView(LayoutRes.activity_chat_fragment);
                updateActionBar(contactable);
                // When restoring, the fragment manager re-adds the saved fragment itself, so only
                // its id is read back instead of adding a second copy.
                if (savedInstanceState == null) {
                    // A new instance without a saved state
                    FragmentChat chatFragment = (FragmentChat) Fragment.instantiate(this,
                                                FragmentChat.class.getName(), buildArguments());
                    fragmentManager.beginTransaction().add(IdRes.fragment_chat_container,
                                                           chatFragment).commit();
                    chatFragmentId = chatFragment.getId();
                } else {
                    // Get the previously created FragmentChat
                    chatFragmentId = savedInstanceState.getInt(SAVED_INSTANCE_KEY_FRAGMENT_CHAT_ID);
                }
            } else {
                // Swipe between ActivityChatFragments is enabled
                // Get the activity layout
                View contentView = getLayoutInflater().inflate(LayoutRes.activity_chat_swipe_fragment, null);
                setContentView(contentView);

                // Create/retrieve the FragmentChat and the members/contacts drawer
                FragmentChat fragmentChat = null;
                FragmentMembersContactsDrawer fragmentMembersContactsDrawer = null;
                // Fragments are looked up under their class names; any fragment not found in the
                // saved state is created fresh below.
                if (savedInstanceState != null) {
                    fragmentChat = (FragmentChat) fragmentManager.getFragment(savedInstanceState, FragmentChat.class.getName());
                    fragmentMembersContactsDrawer = (FragmentMembersContactsDrawer) fragmentManager.getFragment(savedInstanceState, FragmentMembersContactsDrawer.class.getName());
                }

                // Set-up the arguments for both fragments
                Bundle arguments = buildArguments();

                if (fragmentChat == null) {
                    fragmentChat = (FragmentChat) Fragment.instantiate(this, FragmentChat.class.getName(), arguments);
                }

                if (fragmentMembersContactsDrawer == null) {
                    fragmentMembersContactsDrawer = (FragmentMembersContactsDrawer) Fragment.instantiate(this,
                                        FragmentMembersContactsDrawer.class.getName(), arguments);
                }

                // Create the pager adapter and set the pager contents
                pagerAdapter = new ChatPagerAdapter(this, fragmentManager, fragmentChat, fragmentMembersContactsDrawer);
                pager = (ViewPager) contentView.findViewById(IdRes.fragment_chat_viewpager);
                pager.setPageMargin(getResources().getDimensionPixelSize(DimenRes.main_pager_margin));
                pager.setPageMarginDrawable(ThemeUtils.getDrawable(AttrRes.listDivider, this));
                pager.setAdapter(pagerAdapter);
                // The pager always opens on the chat page, and the title is set to match that
                // page.
                int position = pagerAdapter.getChatPosition();
                if (pager.getCurrentItem() != position) {
                    pager.setCurrentItem(position);
                }
                updateTitleForPage(position);
                // The listener is attached after the initial setCurrentItem, so that initial
                // selection does not reach it.
                pager.setOnPageChangeListener(new ChatPageChangeListener(this));
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only mode 1 builds a menu here, from the fragment on the visible page. If pager is null,
        // the chat position is assumed.
        if (swipeMode == 1) {
            int currentTabPosition = pagerAdapter.getChatPosition();
            if (pager != null) {
                currentTabPosition = pager.getCurrentItem();
            }

            final MenuInflater menuInflater = getSupportMenuInflater();
            if (currentTabPosition == pagerAdapter.getDrawerPosition()) {
                // The user is viewing the FragmentMembersContactsDrawer
                pagerAdapter.getDrawerFragment().createOptionsMenu(menu, menuInflater);
            } else if (currentTabPosition == pagerAdapter.getChatPosition()) {
                // The user is viewing the FragmentChat
                pagerAdapter.getChatFragment().createOptionsMenu(menu, menuInflater, contactable);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy() {
        Logger.debug(LOG_TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean consumed;

        // Home finishes the activity in both modes. In mode 1, items on a known page return the
        // fragment's answer directly, bypassing the superclass.
        if(item.getItemId() == android.R.id.home) {
            finish();
            consumed = true;
        } else {

            if (pager != null) {
                final int currentItem = pager.getCurrentItem();

                if (currentItem == pagerAdapter.getDrawerPosition()) {
                    final FragmentMembersContactsDrawer drawerFragment = pagerAdapter.getDrawerFragment();
                    return drawerFragment.handleOptionsItem(item);
                }
                if (currentItem == pagerAdapter.getChatPosition()) {
                    final FragmentChat chatFragment = pagerAdapter.getChatFragment();
                    return chatFragment.handleOptionsItem(item);
                }
            }

            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    protected void onPause() {
        Logger.debug(LOG_TAG, "onPause()");
        
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.debug(LOG_TAG, "onResume()");
        super.onResume();

        // Switch to the contact returned through onActivityResult
        if (pendingContactId != -1) {
            if (contactable.getId() != pendingContactId) {
                ContactStore contact = ContactController.getInstance().getContact(pendingContactId);
                if (contact == null) {
                    contact = ContactableCache.getInstance().getContact(pendingContactId);
                }
    
                if (contact != null) {
                    if (swipeMode == 0) {
                        startChat(this, contact);
                    } else {
                        switchContactable(contact);
                    }
                }
            }
            
            pendingContactId = -1;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save all fragment states
        if (pagerAdapter != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            LanguageList.saveFragment(outState, fragmentManager, pagerAdapter.getChatFragment());
            LanguageList.saveFragment(outState, fragmentManager, pagerAdapter.getDrawerFragment());
        }

        // Storing the type and id lets onCreate choose between the group and contact lookups after
        // recreation.
        if (contactable != null) {
            // Save the contactable type and id just in case
            // our activity was shutdown by android
            outState.putBoolean(SAVED_INSTANCE_KEY_CONTACTABLE_IS_GROUP, contactable.isGroup());
            outState.putLong(SAVED_INSTANCE_KEY_CONTACTABLE_ID, contactable.getId());
        }
        // Written in both modes; in mode 1 it keeps its default of 0 and is not read back.
        outState.putInt(SAVED_INSTANCE_KEY_FRAGMENT_CHAT_ID, chatFragmentId);
    }

}
