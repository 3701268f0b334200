/*
 * Shows the members of one group, chosen by the GROUP_ID argument, in an expandable list beneath a
 * header holding the group's large avatar and description. onCreate finds the group in
 * GroupService or, failing that, in GroupEventBus, then starts a background GroupMembersLoadTask
 * and registers one shared MembersCallback with the relationship and group services. The task
 * fetches account records in batches and hands the resulting account-to-member map to that
 * callback, which is also bound to the list. Because the instance is retained, the task and
 * listeners persist from onCreate to onDestroy, while views are rebuilt in each onCreateView. The
 * interface methods forward contact and request actions to RelationshipService or open dialogs.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norverex.core.Logger;
import com.norverex.core.service.GroupEventBus;
import com.norverex.core.service.session.AppSession;
import com.norverex.core.service.contact.RelationshipListener;
import com.norverex.core.service.contact.RelationshipService;
import com.norverex.core.service.contact.RelationshipStatusListener;
import com.norverex.core.service.group.GroupService;
import com.norverex.core.service.status.StatusManager;
import com.norverex.core.model.AccountListener;
import com.norverex.core.model.account.AccountInfo;
import com.norverex.core.model.group.GroupInfo;
import com.norverex.core.model.group.GroupMember;
import com.norverex.android.AppPreferenceKeys;
import com.norverex.android.DimenIds;
import com.norverex.android.IdResources;
import com.norverex.android.LayoutIds;
import com.norverex.android.MenuIds;
import com.norverex.android.R;
import com.norverex.android.callback.ActionBarHost;
import com.norverex.android.callback.ContactActionListener;
import com.norverex.android.callback.ContactListener;
import com.norverex.android.gui.alert.DialogUtils;
import com.norverex.android.gui.dialog.GroupDialogs;
import com.norverex.android.gui.util.AvatarLoader;
import com.norverex.android.gui.util.ListBinder;
import com.norverex.android.gui.widget.ContactOptionBinder;
import com.norverex.android.gui.widget.ParallaxImage;
import com.norverex.android.gui.widget.avatar.AvatarView;
import com.norverex.android.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class FragmentGroupMembers extends Fragment implements ContactActionListener, ContactListener {

    /**
     * Also serves as the key for registering with StatusManager in onStart and unregistering in
     * onStop, so both calls must use the same value.
     */
    private static final String logTag = FragmentGroupMembers.class.getSimpleName();

    // Service managers
    RelationshipService relationshipManager;
    /**
     * Fetched once in onCreate; the load task reads this and relationshipManager directly from its
     * background thread.
     */
    GroupService groupManager;
    AppSession settingsManager;
    private StatusManager statusManager;

    // Group members list
    ExpandableListView membersListView;
    AvatarLoader listAvatarHelper;
    /**
     * Pixel size read from a dimension resource in onCreate.
     */
    int avatarListSize;

    // Data members
    MembersCallback membersCallback;
    /**
     * Set by the task's onPreExecute and cleared when the task finishes or is cancelled, so a
     * non-null value means a load is in flight that onDestroy must cancel.
     */
    GroupMembersLoadTask loadTask;

    // Header downloading
    private AvatarLoader headerAvatarHelper;
    private ParallaxImage parallaxImage;
    TextView memberCountView;
    private TextView descriptionView;
    /**
     * Read from a theme attribute in onCreateView and used as both width and height when the
     * header avatar is loaded in onResume.
     */
    int profileHeaderSize;

    /**
     * Stays null when the id is invalid or neither service knows the group; later lifecycle
     * methods test for null rather than assume a group.
     */
    GroupInfo group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(logTag, "onCreate()");
        super.onCreate(savedInstanceState);

        // Get service managers
        relationshipManager = RelationshipService.getInstance();
        groupManager = GroupService.getInstance();
        settingsManager = AppSession.getInstance();
        statusManager = StatusManager.getInstance();

        // Create avatar helpers
        Activity activity = getActivity();
        listAvatarHelper = AvatarLoader.create(activity);
        headerAvatarHelper = AvatarLoader.create(activity);
        Resources resources = activity.getResources();
        avatarListSize = resources.getDimensionPixelSize(DimenIds.avatar_list_size);

        Bundle args = getArguments();

        // Get group
        long groupId = args.getLong("GROUP_ID", -1);
        // A missing argument yields the default -1, so only positive ids are looked up; zero or
        // negative ids are logged as errors.
        if (groupId > 0) {
            group = groupManager.getGroup(groupId);
            // Fallback for groups GroupService does not hold; such a group is marked unsubscribed
            // before use.
            if (group == null) {
                // Try GroupEventBus service
                group = GroupEventBus.getInstance().getGroup(groupId);
                if (group != null) {
                    group.setSubscribed(false);
                }
                else {
                    Logger.warn(logTag, "onCreate() Could not retrieve group data");
                }
            }
        }
        else {
            Logger.error(logTag, "onCreate() invalid group id: " + groupId);
        }

        membersCallback = new MembersCallback(this);
        // Without a group the fragment leaves at once and skips the load and listener setup
        // entirely.
        if (group == null) {
            // No group, go back
            goBack();
        } else {
            // Retain instance
            setRetainInstance(true);

            // Load members list
            GroupMembersLoadTask task = new GroupMembersLoadTask(this, groupId);
            // The task ignores its arguments, so passing null varargs is harmless.
            DeviceUtils.executeTask(task, (Void[]) null);

            // Add relationship listener
            relationshipManager.addRelationshipListener((RelationshipListener) membersCallback);

            // Add group listener
            groupManager.addGroupListener(membersCallback);

            // Add status listener
            relationshipManager.addStatusListener((RelationshipStatusListener) membersCallback);
        }
    }

    /**
     * Runs again after each configuration change of the retained fragment, rebuilding the list and
     * header and rebinding them to the same callback that already holds the loaded members.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(logTag, "onCreateView()");

        // Inflate root view
        View rootView = inflater.inflate(LayoutIds.fragment_group_members, null);

        // Get list view
        membersListView = (ExpandableListView)rootView.findViewById(IdResources.group_members_listview);

        // Create headr
        ViewGroup header = (ViewGroup)inflater.inflate(LayoutIds.group_members_avatar_header, null);
        parallaxImage = (ParallaxImage)header.findViewById(IdResources.group_members_paralallaximage);
        parallaxImage.setLargeVersion(true);
        memberCountView = (TextView)header.findViewById(IdResources.group_members_count_textview);
        descriptionView = (TextView)header.findViewById(IdResources.group_short_description_textview);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        // Add to list view
        final ExpandableListView listView = membersListView;
        listView.setHeaderDividersEnabled(false);
        // The header is attached before the list is bound below.
        listView.addHeaderView(header);

        Resources resources = getResources();

        // Get profile header size
        profileHeaderSize = DeviceUtils.getAttributeDimension(AppPreferenceKeys.profileHeaderHeight, getActivity());

        // Only in portrait does tapping the header image get a click listener; in landscape it
        // does nothing.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Maximise on click
            parallaxImage.setOnClickListener(new AvatarClickListener(this));
        }

        // Bind list
        ListBinder.bind(membersListView, membersCallback);

        return rootView;
    }

    /**
     * Refreshes the group indicator and header text each time the fragment becomes visible, then
     * starts receiving status updates until onStop.
     */
    @Override
    public void onStart() {
        Logger.debug(logTag, "onStart()");
        super.onStart();

        if (membersListView != null) {
            membersListView.setGroupIndicator(DeviceUtils.getGroupIndicator((Context) getActivity()));
        }

        // Update header
        updateHeader();

        // Register with status manager
        if (statusManager != null) {
            statusManager.register(logTag, membersCallback);
        }
    }

    @Override
    public void onResume() {
        Logger.debug(logTag, "onResume()");
        super.onResume();

        // Resume avatar downloader and start downloading our own using new activity reference
        Activity activity = getActivity();
        if (listAvatarHelper != null) {
            listAvatarHelper.resume(activity);
        }
        if (headerAvatarHelper != null) {
            headerAvatarHelper.resume(activity);

            if (group != null) {
                // Requests the large avatar as a square of profileHeaderSize pixels on every
                // resume.
                headerAvatarHelper.loadAvatar(parallaxImage.getBindableAvatarView(),
                        profileHeaderSize, profileHeaderSize, group, AvatarView.LARGE);
            }
        }
    }

    @Override
    public void onPause() {
        Logger.debug(logTag, "onPause()");
        super.onPause();

        // Pause avatar downloader
        if (listAvatarHelper != null) {
            listAvatarHelper.pause();
        }
        if (headerAvatarHelper != null) {
            headerAvatarHelper.pause();
        }
    }

    @Override
    public void onStop() {
        Logger.debug(logTag, "onStop()");
        super.onStop();

        // Unlink status manager
        if (statusManager != null) {
            statusManager.unregister(logTag);
        }
    }

    /**
     * Loaders are released and nulled so the null checks in onResume and onPause skip them
     * afterwards.
     */
    @Override
    public void onDestroy() {
        Logger.debug(logTag, "onDestroy()");
        super.onDestroy();

        // Cleanup avatar downloaders
        if (listAvatarHelper != null) {
            listAvatarHelper.release();
            listAvatarHelper = null;
        }
        if (headerAvatarHelper != null) {
            headerAvatarHelper.release();
            headerAvatarHelper = null;
        }

        // Cleanup load task
        if (loadTask != null) {
            // cancel(true) only sets the flag and interrupts; loadMembers polls isCancelled
            // between batches and around each service call, and onCancelled then clears loadTask.
            loadTask.cancel(true);
        }

        // Remove relationship listener
        relationshipManager.removeRelationshipListener((RelationshipListener)membersCallback);
        // Remove group listener
        groupManager.removeGroupListener(membersCallback);
        // Remove relationship status listener
        relationshipManager.removeStatusListener((RelationshipStatusListener)membersCallback);
        // Remove account listener
        relationshipManager.removeAccountListener((AccountListener)membersCallback);
    }

    /**
     * Enabling the options menu here makes onCreateOptionsMenu add the search action.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(logTag, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        // Create options menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger.debug(logTag, "onCreateOptionsMenu()");

        // Add search
        inflater.inflate(MenuIds.menu_search_filter, menu);
        MenuItem searchItem = menu.findItem(IdResources.menu_search);
        SearchView searchView = DeviceUtils.createSearchView(getActivity());
        searchView.setIconifiedByDefault(true);
        // Search expansion and query changes are handled by separate listener objects that hold
        // this fragment.
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(this,searchView));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        // Keeps the search icon always in the action bar and lets it expand into the SearchView
        // and collapse back.
        MenuItemCompat.setShowAsAction(searchItem,
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * isAdded guards against getActivity returning null when called before attachment or after
     * detachment.
     */
    private void goBack() {
        if (isAdded()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Update header
     */
    final void updateHeader() {
        // The action bar titles are set only when the hosting activity implements ActionBarHost;
        // the description text is set regardless.
        if (group != null) {
            FragmentActivity activity = getActivity();

            if (activity instanceof ActionBarHost) {
                ((ActionBarHost)activity).setActionBarTitles(group.getName(), group.getDescription());
            }

            descriptionView.setText(group.getDescription());
        }
    }

    @Override
    public void setContactFlag(boolean checked, AccountInfo entry) {
        // Both branches call setContact with the checked state as the flag.
        if (checked) {
            relationshipManager.setContact(entry, true);
        }
        else {
            relationshipManager.setContact(entry, false);
        }
    }

    @Override
    public void setFriendState(boolean accept, long id) {
        // id is passed unchanged to accept or reject the pending request.
        if (accept) {
            relationshipManager.acceptRequest(id);
        }
        else {
            relationshipManager.rejectRequest(id);
        }
    }

    @Override
    public void showContactDialog(AccountInfo entry) {
        ContactOptionBinder.createDialog(entry, getActivity()).show();
    }

    @Override
    public void confirmDeleteContact(AccountInfo contact) {
        // Deletion happens only if the user confirms; DeleteConfirmListener carries the contact to
        // delete.
        DialogUtils.createConfirmDialog(getActivity(), R.string.warning, R.string.contact_delete_confirm,
                new DeleteConfirmListener(this, contact), null).show();
    }

    @Override
    public void showGroupDialog(long groupId, long memberId) {
        // The order of memberId and groupId here differs from the order of this method's
        // parameters.
        GroupDialogs.showMemberOptions(getFragmentManager(), this, memberId, groupId, false, true);
    }

    /**
     * Load group members task
     */
    static class GroupMembersLoadTask extends AsyncTask<Void, Integer, Map<AccountInfo, GroupMember>> {

        /**
         * Holds the fragment strongly; since the fragment is retained, the same instance stays
         * valid across activity recreation.
         */
        final FragmentGroupMembers owner;

        private long groupId;

        public GroupMembersLoadTask(FragmentGroupMembers owner, long groupId) {
            super();
            this.owner = owner;
            this.groupId = groupId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set load task
            owner.loadTask = this;

            // Set progress indeterminate
            if (owner.isAdded()) {
                // Runs on the UI thread before doInBackground, so loadTask is set before any
                // background work and before onDestroy could try to cancel it.
                owner.getActivity().setProgressBarIndeterminateVisibility(true);
            }
        }

        @Override
        protected Map<AccountInfo, GroupMember> doInBackground(Void... args) {
            // Runs on a worker thread; all service calls in loadMembers therefore happen off the
            // UI thread.
            return loadMembers(args);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            logProgress(progress);
        }

        @Override
        protected void onCancelled(Map<AccountInfo, GroupMember> result) {
            // Called instead of onPostExecute after a cancel, so the members are never delivered;
            // only the loading state is reset.
            resetLoading(result);
        }

        @Override
        protected void onPostExecute(Map<AccountInfo, GroupMember> result) {
            onLoadFinished(result);
        }



        // HELPERS

        protected void logProgress(Integer... progress) {
            // Each progress report holds the batch start index and batch length, in that order, as
            // published by loadMembers.
            int from = progress[0];
            int progressSize = progress[1];
            Logger.debug(FragmentGroupMembers.logTag, "onProgressUpdate() from: " + from + ", size: " + progressSize);
        }

        protected Map<AccountInfo, GroupMember> loadMembers(Void... args) {
            Map<AccountInfo, GroupMember> members = new HashMap<AccountInfo, GroupMember>();

            // Load members
            Vector<GroupMember> serviceMembers = owner.groupManager.getMembers(groupId);

            // Load batch of AccountEntries, this is a max of 100 contacts at a time.
            // If the group has more than 100 members we need to loop and load another batch of
            // AccountInfos until we have all the AccountInfos.
            int itemCount = 100;
            // Zero members skips the loop and returns an empty map.
            int itemCountSize = serviceMembers.size();
            for (int from = 0; from < itemCountSize && !isCancelled(); ) {
                // Contains the list of recipientIds for this batch.
                // This will contain a max of 100 contacts (because of the logic below).
                long[] recipientArray;
                int itemStart = from;
                // Length of this batch: for 250 members, from = 0 gives 100, from = 100 gives 100,
                // and from = 200 gives min(100, 50) = 50.
                int itemEnd = Math.min(itemCount, itemCountSize - from);
                int itemIndex;
                int i;

                // Copies the user ids of members from itemStart to itemStart + itemEnd - 1 into
                // the request array.
                for (itemIndex = 0, recipientArray = new long[itemEnd]; itemIndex < itemEnd; ++itemIndex) {
                    recipientArray[itemIndex] = serviceMembers.get(itemStart + itemIndex).getUserId();
                }

                // If the task has been cancelled exit the loop.
                if (isCancelled()) {
                    break;
                }

                // Load the batch of AccountEntries from the service
                Map<Long, AccountInfo> accounts = owner.relationshipManager.getAccounts(recipientArray);

                // Check again after the service request, which may have taken a while.
                if (isCancelled()) {
                    break;
                }

                // Add to members
                for (i = 0; i < itemEnd; ++i) {
                    GroupMember groupMember = serviceMembers.get(itemStart + i);
                    // Members whose account the service did not return are left out, so the result
                    // can hold fewer entries than serviceMembers.
                    AccountInfo account = accounts.get(groupMember.getUserId());
                    if (account != null) {
                        members.put(account, groupMember);
                    }
                }

                // Report progress of this batch
                publishProgress(from, itemEnd);

                // Increment the start position for the next batch
                from += itemCount;
            }

            if (isCancelled()) {
                // A cancelled load returns an empty map rather than a partial one.
                members.clear();
            }

            return members;
        }

        protected void resetLoading(Map<AccountInfo, GroupMember> result) {
            // Clearing loadTask here keeps onDestroy from cancelling a task that has already
            // stopped.
            owner.loadTask = null;

            if (owner.isAdded()) {
                owner.getActivity().setProgressBarIndeterminateVisibility(false);
            }
        }

        protected void onLoadFinished(Map<AccountInfo, GroupMember> result) {
            // Nullify load task
            owner.loadTask = null;

            Activity activity = owner.getActivity();

            // If the fragment is detached or its activity is finishing, the loaded map is dropped
            // and the progress bar is left as it is.
            if (!owner.isAdded() || activity == null || activity.isFinishing()) {
                return;
            }

            // Reset progress bar
            activity.setProgressBarIndeterminateVisibility(false);

            if (owner.membersCallback != null) {
                // Hands the full account-to-member map to the callback that the list is bound to.
                owner.membersCallback.setMembers(result);
            }
        }
    }
}
