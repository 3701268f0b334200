/*
 * Shows a group's profile: header and sticky info widgets plus about, description, activity,
 * top-users and share cards, filled from a GroupInfo resolved in onCreate and refreshed from
 * GroupService, GroupEventBus results and group-change callbacks. Two background tasks fetch
 * statistics and the invite URL, and each writes its state field and task reference here.
 * refreshUi starts a task only while that state is NOT_ATTEMPTED. Joining passes a registration
 * check and sets a waitingToJoin flag, which drives a progress dialog and survives re-creation
 * through the saved state. Service callbacks post view work to the UI thread through small
 * runnables.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norverex.core.Logger;
import com.norverex.core.constants.GroupRole;
import com.norverex.core.controller.GroupEventBus;
import com.norverex.core.controller.GroupOwnerDetails;
import com.norverex.core.controller.ResultListener;
import com.norverex.core.controller.account.AppSession;
import com.norverex.core.controller.contact.ContactService;
import com.norverex.core.controller.group.GroupListener;
import com.norverex.core.controller.group.GroupService;
import com.norverex.core.model.contact.AccountInfo;
import com.norverex.core.model.group.GroupInfo;
import com.norverex.core.model.group.GroupMember;
import com.norverex.core.model.profile.ContactActionData;
import com.norverex.core.util.TimeUtil;
import com.norverex.android.R;
import com.norverex.android.listener.ActionBarHost;
import com.norverex.android.listener.Button1Host;
import com.norverex.android.listener.Button2Host;
import com.norverex.android.listener.EditGroupHost;
import com.norverex.android.listener.GroupMembersHost;
import com.norverex.android.listener.OnGroupJoinActionListener;
import com.norverex.android.gui.dialog.ConfirmationDialog;
import com.norverex.android.gui.dialog.RegistrationDialog;
import com.norverex.android.gui.dialog.RegistrationDialogListener;
import com.norverex.android.gui.util.AvatarLoader;
import com.norverex.android.gui.widget.CardView;
import com.norverex.android.gui.widget.GroupProfileAboutWidget;
import com.norverex.android.gui.widget.GroupProfileActivityWidget;
import com.norverex.android.gui.widget.GroupProfileDescriptionWidget;
import com.norverex.android.gui.widget.GroupProfileInfoWidget;
import com.norverex.android.gui.widget.GroupProfileShareWidget;
import com.norverex.android.gui.widget.GroupProfileTopUsersWidget;
import com.norverex.android.gui.widget.ParallaxImage;
import com.norverex.android.gui.widget.StickyScrollView;
import com.norverex.android.gui.widget.StickyScrollViewListener;
import com.norverex.android.util.DeviceUtils;
import com.norverex.android.util.LanguageItem;
import com.norverex.android.util.ProfileFieldFormatterFactory;
import com.norverex.android.util.UnverifiedAccountManager;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.Vector;

public class FragmentGroupProfile extends Fragment implements GroupListener, ResultListener,
        OnGroupJoinActionListener, RegistrationDialogListener, StickyScrollViewListener {

    static final String TAG = FragmentGroupProfile.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores waitingToJoin and onCreate reads it back.
     */
    static final String WAITING_TO_JOIN_KEY = "WAITING_TO_JOIN";

    /**
     * Stats cycle: NOT_ATTEMPTED until the task's onPreExecute sets IN_PROGRESS, then SUCCESS or
     * FAILURE from onStatsLoaded; a cancel returns it to NOT_ATTEMPTED so refreshUi starts a new
     * task. Package-private so the task class can write it.
     */
    int statsLoadState;
    static final int LOAD_STATE_NOT_ATTEMPTED = 0;
    static final int LOAD_STATE_IN_PROGRESS = 1;
    static final int LOAD_STATE_SUCCESS = 2;
    static final int LOAD_STATE_FAILURE = 3;
    /**
     * Running stats task, set by the task itself and cleared when it finishes or is cancelled;
     * onDestroy cancels it if still set.
     */
    FragmentGroupProfile$LoadStatsAsyncTask statsTask;

    /**
     * Follows the same cycle as statsLoadState, driven by the invite task and updateShare2.
     */
    int inviteUrlState;
    static final int INVITE_STATE_NOT_ATTEMPTED = 0;
    static final int INVITE_STATE_IN_PROGRESS = 1;
    static final int INVITE_STATE_SUCCESS = 2;
    static final int INVITE_STATE_FAILURE = 3;
    FragmentGroupProfile$GetGroupInviteUrlAsyncTask inviteUrlTask;

    /**
     * Group being shown; an id of -1 means the id is not known, and then no stats or invite task
     * is started.
     */
    GroupInfo group;

    private AppSession userSession;
    GroupService groupManager;
    private GroupEventBus groupCache;
    private ContactService userCache;
    private AvatarLoader avatarLoader;

    /**
     * True from a join request until setWaitingToJoin(false); it blocks further join requests and
     * keeps the join progress dialog on screen.
     */
    boolean waitingToJoin;

    private ParallaxImage parallaxImage;
    private StickyScrollView scrollView;
    private GroupProfileInfoWidget stickyInfoWidget;
    private GroupProfileInfoWidget headerInfoWidget;
    private GroupProfileAboutWidget aboutWidget;
    private GroupProfileActivityWidget activityWidget;
    private GroupProfileDescriptionWidget descriptionWidget;
    private GroupProfileTopUsersWidget topUsersWidget;
    private GroupProfileShareWidget shareWidget;

    private CardView aboutCard;
    private CardView activityCard;
    private CardView descriptionCard;
    private CardView topUsersCard;
    private CardView shareCard;

    /**
     * Resolved from a theme attribute in onCreateView and used as both width and height when
     * loading the header avatar.
     */
    int profileHeaderHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Either a GROUP_ID or a GROUP_NAME argument is required; a missing id reads as -1.
        Bundle arguments = getArguments();
        long passedGroupId = arguments.getLong("GROUP_ID", -1);
        String passedGroupName = (String) arguments.getSerializable("GROUP_NAME");

        if (passedGroupId == -1 && passedGroupName == null) {
            throw new InvalidParameterException("No group id nor name provided in intent extras!");
        }

        userSession = AppSession.getInstance();
        groupManager = GroupService.getInstance();
        groupCache = GroupEventBus.getInstance();
        userCache = ContactService.getInstance();
        // Only a positive id is looked up by id; 0 or -1 goes to the lookup by name.
        if (passedGroupId > 0) {
            group = groupManager.getGroup(passedGroupId);
        } else {
            group = groupManager.getGroupByName(passedGroupName);
        }
        // If GroupService has nothing, a group cached in GroupEventBus is used and marked as not
        // joined; failing that, a bare GroupInfo with just the passed id and name stands in until
        // results arrive.
        if (group == null) {
            group = groupCache.getCachedGroup(passedGroupId);
            if (group != null) {
                group.setMember(Boolean.FALSE);
            } else {
                group = new GroupInfo(passedGroupId, passedGroupName);
            }
        }

        // Neither background load has run yet; onActivityCreated or refreshUi starts them.
        statsLoadState = LOAD_STATE_NOT_ATTEMPTED;
        inviteUrlState = INVITE_STATE_NOT_ATTEMPTED;

        // Created here and released in onDestroy; onResume and onPause resume and pause it in
        // between.
        avatarLoader = AvatarLoader.create(getActivity());

        waitingToJoin = false;
        // A join still pending when the fragment was destroyed is restored, so onStart can show
        // the progress dialog again.
        if (savedInstanceState != null) {
            waitingToJoin = savedInstanceState.getBoolean(WAITING_TO_JOIN_KEY, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");

        View view = inflater.inflate(R.layout.fragment_group_profile, null);
        scrollView = (StickyScrollView) view.findViewById(R.id.group_profile_scrollview);

        // The view we want to know if it is on screen or not.
        scrollView.setViewToCheck(R.id.group_profile_header_info);

        // We want to know if the above view is now off the screen.
        scrollView.setStickyScrollViewListener(this);

        // Get references to views
        ViewGroup headerGroup = (ViewGroup) view.findViewById(R.id.group_header);

        parallaxImage = (ParallaxImage) headerGroup.findViewById(R.id.group_profile_paralallaximage);
        parallaxImage.setLargeVersion(true);

        Resources res = getResources();
        profileHeaderHeight = DeviceUtils.resolveDimensionAttr(R.attr.profileHeaderHeight, getActivity());
        // The header image is clickable only in portrait.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            parallaxImage.setOnClickListener(new ParallaxClickListener(FragmentGroupProfile.this));
        }

        stickyInfoWidget = (GroupProfileInfoWidget) view.findViewById(R.id.header_sticky);
        headerInfoWidget = (GroupProfileInfoWidget) headerGroup.findViewById(R.id.group_profile_header_info);

        stickyInfoWidget.setOnGroupJoinActionListener(this);
        headerInfoWidget.setOnGroupJoinActionListener(this);

        // Every card starts in its loading state; the bind methods and the task results later
        // switch it to content or hide it.
        aboutCard = (CardView) view.findViewById(R.id.group_about_card);
        aboutCard.setTitle(R.string.about);
        aboutCard.showLoading();
        aboutWidget = (GroupProfileAboutWidget) inflater.inflate(R.layout.group_profile_about_section, null);
        aboutCard.setContent(aboutWidget);

        activityCard = (CardView) view.findViewById(R.id.group_activity_card);
        activityCard.setTitle(R.string.activity);
        activityCard.showLoading();
        activityWidget = (GroupProfileActivityWidget) inflater.inflate(R.layout.group_profile_activity_section, null);
        activityCard.setContent(activityWidget);

        descriptionCard = (CardView) view.findViewById(R.id.group_description_card);
        descriptionCard.setTitle(R.string.description);
        descriptionCard.showLoading();
        descriptionWidget = (GroupProfileDescriptionWidget) inflater.inflate(R.layout.group_profile_description_section, null);
        descriptionCard.setContent(descriptionWidget);

        topUsersCard = (CardView) view.findViewById(R.id.group_top_users_card);
        topUsersCard.setTitle(R.string.top_group_users);
        topUsersCard.showLoading();
        topUsersWidget = (GroupProfileTopUsersWidget) inflater.inflate(R.layout.group_profile_top_users, null);
        // The top-users widget loads its avatars through the fragment's shared loader.
        topUsersWidget.setAvatarUpdater(avatarLoader);
        topUsersCard.setContent(topUsersWidget);

        shareCard = (CardView) view.findViewById(R.id.group_share_card);
        shareCard.setTitle(R.string.share);
        shareCard.showLoading();
        shareWidget = (GroupProfileShareWidget) inflater.inflate(R.layout.group_profile_share_section, null);
        shareWidget.setInviteLinkShareButtonEnabled(true);
        // Move the share button into the card's title bar
        View shareButton = shareWidget.findViewById(R.id.invite_link_share);
        if (shareButton != null) {
            // A view can have only one parent, so the button must leave the widget before it joins
            // the title container, or addView would throw.
            shareWidget.removeView(shareButton);
            ViewGroup titleButtonsContainer = shareCard.getTitleButtonsContainer();
            titleButtonsContainer.setVisibility(View.VISIBLE);
            titleButtonsContainer.addView(shareButton);
        }
        shareCard.setContent(shareWidget);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        long groupId = group.getId();
        // Both loads start as soon as the id is known. Once a task's onPreExecute has moved its
        // state off NOT_ATTEMPTED, the refreshUi call in onResume does not start a second copy.
        if (groupId != -1) {
            DeviceUtils.executeAsyncTask(new FragmentGroupProfile$LoadStatsAsyncTask(this, groupId), new Void[]{null});
            DeviceUtils.executeAsyncTask(new FragmentGroupProfile$GetGroupInviteUrlAsyncTask(this, groupId), new Void[]{null});
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are only made visible here, never hidden; the edit item needs canEditGroup, and
        // the favourite, members and leave items need membership.
        if (group != null) {
            inflater.inflate(R.menu.menu_group_profile, menu);

            // "Edit profile" should only be visible if the user can edit the group
            if (canEditGroup()) {
                MenuItem edit = menu.findItem(R.id.menu_edit_profile);
                if (edit != null) {
                    edit.setVisible(true);
                }
            } else {
                AccountInfo account = userSession.getCurrentUser();
                Logger.debug(TAG, "User is not allowed to edit the group: userId="
                        + (account != null ? account.getId() : "null")
                        + " - groupID=" + group.getId());
            }

            if (group.isMember()) {
                MenuItem favorites = menu.findItem(R.id.menu_favorite);
                if (favorites != null) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        if (group.isFavorite()) {
                            // Item is favourited, current action is to do un-favourite
                            favorites.setIcon(DeviceUtils.resolveDrawableAttr(R.attr.iconFavorite, activity));
                        } else {
                            favorites.setIcon(DeviceUtils.resolveDrawableAttr(R.attr.iconNotFavorite, activity));
                        }
                        favorites.setVisible(true);
                    }
                }

                MenuItem view = menu.findItem(R.id.menu_group_members);
                if (view != null) {
                    view.setVisible(true);
                }

                MenuItem leaveGroup = menu.findItem(R.id.menu_leave_group);
                if (leaveGroup != null) {
                    leaveGroup.setVisible(true);
                }
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // The favourite toggle flips the flag and stores a copy of the group in both the event-bus
        // cache and GroupService. It then rewrites the per-user favourites list in shared
        // preferences.
        if (menuId == R.id.menu_favorite) {
            if (group != null) {
                // Change to "do opposite"
                group.setFavorite(!group.isFavorite()); // favourites flag

                // Persist in the cache
                GroupInfo update = new GroupInfo(group);
                groupCache.putGroup(update);
                groupManager.updateGroup(update);

                // Now update shared preferences cache for group favorites
                long userId = userSession.getUserId();
                if (userId != -1) {
                    String favoritesString = "";
                    // Builds a comma-separated list of the ids of every favourite group
                    // GroupService returns, with no leading comma: favourites 5 and 9 give 5,9,
                    // and none gives an empty string.
                    GroupInfo[] favorites = groupManager.getGroups();
                    GroupInfo groupInfo;
                    for (int i = 0; i < favorites.length; i++) {
                        groupInfo = favorites[i];
                        if (groupInfo.isFavorite()) {
                            if (!"".equals(favoritesString)) {
                                favoritesString = favoritesString + "" + ",";
                            }
                            favoritesString = favoritesString + groupInfo.getId();
                        }
                    }

                    Activity activity = getActivity();
                    // Stored per user in the preferences file groupFavorites_ plus the user id,
                    // under groupFavoritesString; commit writes synchronously.
                    activity.getSharedPreferences("groupFavorites_" + userId, Context.MODE_PRIVATE)
                            .edit().putString("groupFavoritesString", favoritesString).commit();
                    android.support.v4.app.a_2.a(activity);
                }
            }

            return true;
        } else if (menuId == R.id.menu_group_members) {
            Activity activity = getActivity();
            if (activity instanceof GroupMembersHost) {
                ((GroupMembersHost) activity).showGroupMembers(group.getId());
            }

            return true;
        } else if (menuId == R.id.menu_edit_profile) {
            // Restricted groups get EditProfileDialog instead of the host activity's edit screen.
            if (group != null && group.isRestricted()) {
                new EditProfileDialog().show(getFragmentManager(), EditProfileDialog.class.getSimpleName());
            } else {
                Activity activity = getActivity();
                if (activity instanceof EditGroupHost) {
                    ((EditGroupHost) activity).editGroup(new ContactActionData(group));
                }
            }
            return true;
        } else if (menuId == R.id.menu_leave_group) {
            if (group != null) {
                leaveGroup(group);
            }

            return true;
        }

        // Returning false lets other handlers process items this fragment does not own.
        return false;
    }

    /**
     * Only asks for confirmation; the dialog receives the group id and name, and the leave itself
     * happens elsewhere.
     */
    private void leaveGroup(GroupInfo groupInfo) {
        Logger.debug(TAG, "leaveGroup() Group id: " + group.getId());

        ConfirmationDialog
                .newInstance(R.string.group_leave_confirm, groupInfo.getId(), groupInfo.getName())
                .show(getFragmentManager(), ConfirmationDialog.class.getSimpleName());
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart()");
        super.onStart();

        // Copies the latest GroupService state into the existing group object in place rather than
        // replacing it.
        GroupInfo cachedGroupInfo = null;
        long groupId = group.getId();
        if (groupId != -1) {
            cachedGroupInfo = groupManager.getGroup(groupId);
        }
        if (cachedGroupInfo != null) {
            group.update(cachedGroupInfo);
        }
        // requestGroup reports back through onResultsReceived. addListener here is paired with
        // removeListener in onStop, so group events arrive only while the fragment is started.
        groupCache.requestGroup(group, this);
        groupManager.addListener(this);

        // Shows or dismisses the join dialog to match waitingToJoin, which matters after
        // re-creation.
        showOrHideIndeterminateProgress();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume()");
        super.onResume();

        FragmentActivity activity = getActivity();

        if (avatarLoader != null) {
            avatarLoader.resume(activity);
        }

        // refreshUi also starts any background load whose state is NOT_ATTEMPTED, including one
        // cancelled earlier.
        refreshUi();

        // Listeners come from the host activity only when it implements the matching interface;
        // otherwise the widgets keep whatever they had.
        if (activity instanceof Button1Host) {
            headerInfoWidget.setOnGoToProfileListener((Button1Host) activity);
            stickyInfoWidget.setOnGoToProfileListener((Button1Host) activity);
        }
        if (activity instanceof Button2Host) {
            headerInfoWidget.setOnStartChatListener((Button2Host) activity);
            stickyInfoWidget.setOnStartChatListener((Button2Host) activity);
        }
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause()");
        super.onPause();

        if (avatarLoader != null) {
            avatarLoader.pause();
        }
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop()");
        super.onStop();

        groupManager.removeListener(this);

        getActivity().setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        super.onDestroy();

        if (avatarLoader != null) {
            avatarLoader.destroy();
            avatarLoader = null;
        }

        // cancel(false) does not interrupt running background work; AsyncTask then calls
        // onCancelled instead of onPostExecute, which resets the state and clears the reference.
        if (statsTask != null) {
            statsTask.cancel(false);
        }

        if (inviteUrlTask != null) {
            inviteUrlTask.cancel(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the waiting flag is saved; the group and load states are rebuilt in onCreate.
        outState.putBoolean(WAITING_TO_JOIN_KEY, waitingToJoin);
    }

    @Override
    public void onGroupChanged(GroupInfo updated) {
        // A change counts for this group if it is equal to it, or failing that has the same
        // non-null name, as with the placeholder built in onCreate from a name alone.
        boolean isUpdatedGroup = group.equals(updated);

        // Fall back to matching by group name
        if (!isUpdatedGroup) {
            if (updated != null) {
                String updatedGroupName = updated.getName();
                boolean groupNamesMatch = updatedGroupName != null && updatedGroupName.equals(group.getName());
                isUpdatedGroup = groupNamesMatch;
            }
        }

        if (isUpdatedGroup && isAdded()) {
            // View updates are posted to the UI thread whatever thread delivers the callback.
            getActivity().runOnUiThread(new ProfileUpdateRunnable(FragmentGroupProfile.this, updated));
        }
    }

    @Override
    public void onGroupAdded(GroupInfo updated) {
        // Additions and removals are handled like any other change.
        onGroupChanged(updated);
    }

    @Override
    public void onGroupRemoved(GroupInfo updated) {
        onGroupChanged(updated);
    }

    @Override
    public void onGroupJoinFailed(String tag, int reason) {
        // Only failures for this group, matched by name, clear the waiting flag.
        if (tag.equals(group.getName())) {
            setWaitingToJoin(false);
            // Reason 33 opens MinimumLevelDialog, passing the level computed from the group's
            // minimum reputation when that is not -1. Reason 18 shows an error through
            // ShowErrorRunnable if the activity is live. Any other reason only clears the waiting
            // flag.
            if (reason == 33) {
                MinimumLevelDialog ld = new MinimumLevelDialog();
                Bundle b = new Bundle();
                long levelScore = group.getMinimumReputation();
                if (levelScore != -1) {
                    b.putInt("MINIMUM_LEVEL", DeviceUtils.calculateLevel(levelScore));
                }
                ld.setArguments(b);

                ld.show(getFragmentManager(), MinimumLevelDialog.class.getSimpleName());
            } else if (reason == 18) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing() && isAdded()) {
                    activity.runOnUiThread(new ShowErrorRunnable(this));
                }

            }
        }
    }

    @Override
    public void onGroupJoined(String tag) {
    }

    @Override
    public void onGroupListCleared() {
    }

    @Override
    public void onGroupLeft(String tag) {
        // The tag of the group that was left is handed to UpdateShareRunnable on the UI thread.
        if (isAdded()) {
            getActivity().runOnUiThread(new UpdateShareRunnable(this, tag));
        }
    }

    @Override
    public void onResultsReceived(Vector<GroupInfo> results, boolean areFromCache) {
        Logger.debug(TAG, "Results received: " + (results == null ? "null" : "" + results.size()));

        // Empty or null results leave the group untouched; the keyboard is hidden only while
        // resumed.
        if (results == null || results.isEmpty()) {
            if (isResumed()) {
                hideSoftKeyboard();
            }
            return;
        }

        // Only the first result is used. The local member count, when not -1, and the membership
        // flag are carried onto it so the result does not overwrite them.
        GroupInfo resultGroupInfo = results.elementAt(0);
        if (group != null) {
            int members = group.getMemberCount();
            if (members != -1) {
                resultGroupInfo.setMemberCount(members);
            }
            resultGroupInfo.setMember(group.isMember());
        }
        // A group with a known id is updated in place; a placeholder with id -1 is replaced by the
        // result.
        if (group != null && group.getId() != -1) {
            group.update(resultGroupInfo);
        } else {
            group = resultGroupInfo;
        }

        if (isAdded()) {
            getActivity().runOnUiThread(new RefreshUiRunnable(FragmentGroupProfile.this));
        }
    }

    private void hideSoftKeyboard() {
        Activity activity = getActivity();

        // Hides the keyboard at once and again from a runnable posted to the UI thread.
        DeviceUtils.hideSoftKeyboard(activity, getView().getWindowToken());

        activity.runOnUiThread(new HideKeyboardRunnable(this, activity));
    }

    @Override
    public void joinGroup(String groupName) {
        FragmentActivity activity = getActivity();
        // Unverified or temporary accounts without bypass are sent to registration first. The
        // group name is passed along, with a null password here, so onRegistrationCompleted can
        // repeat the join.
        if ((UnverifiedAccountManager.isUnverified(activity) || UnverifiedAccountManager.isTemporaryAccount(activity))
                && !UnverifiedAccountManager.canBypassVerification(activity)) {
            RegistrationDialog.newInstance(groupName, null, FragmentGroupProfile.class.getSimpleName())
                    .show(getFragmentManager(), "registration_dialog");
        } else if (!waitingToJoin) {
            if (!TextUtils.isEmpty(groupName)) {
                setWaitingToJoin(true);
                groupManager.joinGroup(groupName);
            } else {
                Logger.warning(TAG, "joinGroup() cannot join group: " + groupName);
            }
        }
    }

    @Override
    public void joinGroupWithPassword(String groupName, String password) {
        FragmentActivity activity = getActivity();
        if ((UnverifiedAccountManager.isUnverified(activity) || UnverifiedAccountManager.isTemporaryAccount(activity))
                && !UnverifiedAccountManager.canBypassVerification(activity)) {
            // Same verification gate as joinGroup, this time carrying the password through the
            // registration dialog.
            RegistrationDialog.newInstance(groupName, password, FragmentGroupProfile.class.getSimpleName())
                    .show(getFragmentManager(), "registration_dialog");
        } else if (!waitingToJoin) {
            if (!TextUtils.isEmpty(groupName)) {
                setWaitingToJoin(true);
                groupManager.joinGroupWithPassword(groupName, password);
            } else {
                Logger.warning(TAG, "joinGroup() cannot join group: " + groupName);
            }
        }
    }

    @Override
    public void onRegistrationCompleted(String groupName, String password) {
        // A non-empty password picks the password join; either path repeats the verification
        // check.
        if (!TextUtils.isEmpty(groupName)) {
            if (!TextUtils.isEmpty(password)) {
                joinGroupWithPassword(groupName, password);
            } else {
                joinGroup(groupName);
            }
        } else {
            Logger.warning(TAG, "Group name returned from Registration Dialog was null. Cannot join group");
        }
    }

    @Override
    public void onViewToCheckVisibilityChanged(boolean visible) {
        // The scroll view reports whether the header info is on screen. Exactly one of the two
        // info widgets shows, the sticky one while the header is scrolled away.
        if (visible) {
            headerInfoWidget.setVisibility(View.VISIBLE);
            stickyInfoWidget.setVisibility(View.GONE);
            headerInfoWidget.setSticky(false);
        } else {
            headerInfoWidget.setVisibility(View.GONE);
            stickyInfoWidget.setVisibility(View.VISIBLE);
            stickyInfoWidget.setSticky(true);
        }
    }

    void setWaitingToJoin(boolean waiting) {
        // The field changes at once; the dialog update is posted to the UI thread and skipped if
        // the fragment is detached.
        waitingToJoin = waiting;
        if (isAdded()) {
            getActivity().runOnUiThread(new SetWaitingRunnable(FragmentGroupProfile.this));
        }
    }

    final void showOrHideIndeterminateProgress() {
        Logger.debug(TAG, "showOrHideIndeterminateProgress() " + waitingToJoin + ", " + isAdded());

        // The dialog is looked up by its tag, so an instance restored after re-creation is reused
        // rather than duplicated.
        if (!isAdded()) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        JoinProgressDialog dialog =
                (JoinProgressDialog) fragmentManager.findFragmentByTag(JoinProgressDialog.class.getSimpleName());

        if (waitingToJoin) {
            if (dialog == null) {
                Logger.debug(TAG, "showOrHideIndeterminateProgress() Create and show dialog");
                dialog = new JoinProgressDialog();
                dialog.show(fragmentManager, JoinProgressDialog.class.getSimpleName());
            } else {
                Logger.debug(TAG, "showOrHideIndeterminateProgress() Dialog already present");
            }
        } else {
            if (dialog != null) {
                Logger.debug(TAG, "showOrHideIndeterminateProgress() Dismiss dialog");
                dialog.dismiss();
            }
        }
    }

    final void refreshUi() {
        // Returns early without an activity, since the menu, action bar and avatar work all need
        // it.
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        // Rebuilds the options menu so item visibility and the favourite icon follow the current
        // group.
        activity.supportInvalidateOptionsMenu();

        if (activity instanceof ActionBarHost) {
            ((ActionBarHost) activity).updateActionBar(
                    group.getDisplayName(),
                    null);
        }

        if (avatarLoader != null) {
            avatarLoader.loadAvatar(parallaxImage.getBindableAvatarView(), profileHeaderHeight, profileHeaderHeight, group, 8);
        }

        // Creator
        bindCreator();

        // Description
        bindDescription();

        // Details
        bindDetails();

        // Stats
        if (statsLoadState == LOAD_STATE_NOT_ATTEMPTED) {
            // Starts a load only when none has run or the last one was cancelled; SUCCESS and
            // FAILURE both stop further attempts.
            long groupId = group.getId();
            if (groupId != -1) {
                DeviceUtils.executeAsyncTask(new FragmentGroupProfile$LoadStatsAsyncTask(this, groupId), new Void[]{null});
            }
        }

        // Invite URL
        if (inviteUrlState == INVITE_STATE_NOT_ATTEMPTED) {
            long groupId = group.getId();
            if (groupId != -1) {
                DeviceUtils.executeAsyncTask(new FragmentGroupProfile$GetGroupInviteUrlAsyncTask(this, groupId), new Void[]{null});
            }
        }
    }

    private void bindCreator() {
        // An owner id of -1 leaves creator null. A contact-cache miss builds a minimal AccountInfo
        // from the nickname and status that GroupOwnerDetails derives from the group.
        long creatorId = group.getOwnerId();
        AccountInfo creator = null;
        if (creatorId != -1) {
            creator = userCache.getContact(creatorId, false);
            if (creator == null) {
                GroupOwnerDetails mc = new GroupOwnerDetails(group);
                creator = new AccountInfo(creatorId);
                creator.setNickname(mc.getNickname());
                creator.setStatus(mc.getStatus());
            }
        }

        // Both info widgets get the same data, so switching between them shows the same content.
        headerInfoWidget.bind(group, creator, avatarLoader);
        stickyInfoWidget.bind(group, creator, avatarLoader);
    }

    private void bindDescription() {
        String desc = group.getDescription();
        // The description card is hidden entirely when there is no text.
        if (!TextUtils.isEmpty(desc)) {
            descriptionCard.setVisibility(View.VISIBLE);
            descriptionWidget.setDescription(desc);

            descriptionCard.showContent();
            descriptionCard.hideExpandButton();
        } else {
            descriptionCard.setVisibility(View.GONE);
        }
    }

    private void bindDetails() {
        aboutWidget.setGroupId(String.valueOf(group.getId()));
        aboutWidget.setMembersCount(String.valueOf(group.getMemberCount()));

        LanguageItem languageItem = null;
        // A language id of -1, or one the formatter does not resolve, shows no language.
        int languageCode = group.getLanguageId();
        if (languageCode != -1) {
            languageItem = ProfileFieldFormatterFactory.getLanguage(languageCode);
        }
        if (languageItem != null) {
            aboutWidget.setLanguage(languageItem.getDisplayName(DeviceUtils.getCurrentLocale()));
        } else {
            aboutWidget.setLanguage(null);
        }

        aboutWidget.setListed(group.isListed());
        aboutWidget.setPremium(group.isPremium());

        // Only the first category is shown; -1 is passed when the group has none.
        int categoryId = -1;
        List<Integer> groupCategories = group.getCategories();
        if (groupCategories != null && groupCategories.size() > 0) {
            categoryId = groupCategories.get(0);
        }
        aboutWidget.setCategory(categoryId);

        aboutCard.hideExpandButton();
        aboutCard.showContent();

        FragmentActivity activity = getActivity();
        // Tapping the member count opens the member list only for members whose activity is a
        // GroupMembersHost; otherwise any earlier listener is removed.
        if (group.isMember() && activity instanceof GroupMembersHost) {
            aboutWidget.setMemberCountClickListener(new MemberCountClickListener(FragmentGroupProfile.this, activity));
        } else {
            aboutWidget.setMemberCountClickListener(null);
        }
    }

    void updateShare2(String inviteUrl) {
        // A null URL hides the share card and records FAILURE, which refreshUi does not retry.
        if (inviteUrl != null) {
            shareCard.setVisibility(View.VISIBLE);
            inviteUrlState = INVITE_STATE_SUCCESS;

            shareWidget.setShareString(inviteUrl);
            shareCard.hideExpandButton();
            shareCard.showContent();
        } else {
            Logger.warning(TAG, "updateShare() null");
            shareCard.setVisibility(View.GONE);
            inviteUrlState = INVITE_STATE_FAILURE;
        }
    }

    void onStatsLoaded(GroupStats groupStats) {
        // The activity and top-users cards share one result: both show on success and both hide on
        // null, with the state set to SUCCESS or FAILURE to match.
        if (groupStats != null) {
            activityCard.setVisibility(View.VISIBLE);
            topUsersCard.setVisibility(View.VISIBLE);
            statsLoadState = LOAD_STATE_SUCCESS;
            bindStats(groupStats);
            bindTopUsers(groupStats);
        } else {
            activityCard.setVisibility(View.GONE);
            topUsersCard.setVisibility(View.GONE);

            statsLoadState = LOAD_STATE_FAILURE;
        }
    }

    private void bindStats(GroupStats groupStats) {
        // The headline total draws on messageCount and otherCount, while the percentages below
        // come from textCount, voiceCount and imageCount only.
        activityWidget.setTotalMessages(groupStats.messageCounts.messageCount + groupStats.messageCounts.imageCount
                + groupStats.messageCounts.otherCount + groupStats.messageCounts.voiceCount);

        float[] chartData = buildChartData(groupStats);
        activityWidget.setChartData(chartData);

        // Type codes follow getPercentage: 1 text, 3 image, 2 voice.
        activityWidget.setTextProgress(getPercentage(groupStats, 1));
        activityWidget.setImageProgress(getPercentage(groupStats, 3));
        activityWidget.setVoiceProgress(getPercentage(groupStats, 2));

        activityCard.showContent();
        activityCard.showExpandButton();
    }

    private void bindTopUsers(GroupStats groupStats) {
        // More than three users, for example five, show the expand button; three or fewer hide it.
        if (groupStats.topUsers.size() > 3) {
            topUsersCard.showExpandButton();
        } else {
            topUsersCard.hideExpandButton();
        }

        topUsersWidget.setTopUsers(groupStats.topUsers);

        topUsersCard.showContent();
    }

    private float[] buildChartData(GroupStats groupStats) {
        long timeNow = TimeUtil.currentTimeMicros();
        // Integer division of the microsecond clock gives the day index used as the key in
        // dailyMessageCounts.
        long today = timeNow / 86400000000L;

        float[] chartData = new float[14];

        Long value;
        int i = 0;
        // Fourteen days ending today: with today at 20000 the loop reads keys 19987 to 20000,
        // putting the oldest day at index 0 and today at index 13. Days with no entry stay 0.
        long start = today - 14 + 1;
        for (long dayNumber = start; dayNumber <= today; dayNumber++) {
            value = (Long) groupStats.dailyMessageCounts.get(dayNumber);
            chartData[i++] = (value != null) ? (float) (long) value : 0;
        }

        return chartData;
    }

    /**
     * Return the percentage of the messages in the group that were of the given type.
     *
     * @param groupStats the loaded statistics
     * @param messageType 1 for text, 2 for voice or 3 for image.
     * @return the percentage of text/voice/image messages out of their total times 100; while still maintaining a sum of 100.
     */
    private double getPercentage(GroupStats groupStats, int messageType) {
        // Example: text 6, voice 3 and image 1 give a total of 10 and a factor of 10, so text is
        // 60, voice 30 and image 10, summing to 100. A zero total returns 0 rather than dividing
        // by zero, and an unknown type yields 0.
        double total = (double) (groupStats.messageCounts.textCount + groupStats.messageCounts.voiceCount
                + groupStats.messageCounts.imageCount);
        if (total == 0) {
            return 0;
        }
        double factor = 100d / total;
        double result = 0;
        switch (messageType) {
            case 1: {
                result = groupStats.messageCounts.textCount * factor;
                break;
            }
            case 2: {
                result = groupStats.messageCounts.voiceCount * factor;
                break;
            }
            case 3: {
                result = groupStats.messageCounts.imageCount * factor;
                break;
            }
        }

        return result;
    }

    /**
     * @return true if the user can edit the group profile
     */
    private boolean canEditGroup() {
        // Only members can edit: the owner always, and any other member only with the ADMIN role
        // in GroupService's member record. No current user means no editing.
        boolean canEdit = false;
        if (group != null && group.isMember()) {
            long creatorId = group.getOwnerId();
            AccountInfo currentUser = userSession.getCurrentUser();
            if (currentUser != null) {
                long currentUserId = currentUser.getId();
                if (currentUserId == creatorId) {
                    canEdit = true;
                } else {
                    GroupMember groupMember = groupManager.getGroupMember(group.getId(), currentUserId);
                    if (groupMember != null) {
                        if (GroupRole.ADMIN.equals(groupMember.getRole())) {
                            canEdit = true;
                        }
                    }
                }
            }
        }

        return canEdit;
    }
}
