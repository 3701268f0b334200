/*
 * Shows one chat group's profile screen. It loads the group by id or name from the intent extras
 * through the repository, then shows its name, share link, avatar-derived colours, two tabbed
 * fragments and a header button that opens the chat for members or starts a join for others.
 * Listeners registered in onStart and removed in onStop deliver group updates, join failures,
 * password prompts and login results, and the handlers move UI work onto the main thread with
 * runOnUiThread. The waitingToJoin flag is set when a join is sent and cleared by its outcome; it
 * guards against duplicate joins and drives the please-wait dialog. A group id or name saved in
 * default shared preferences before login is read once after a profile is shown, and may start an
 * automatic join or open the chat.
 */
package com.norverex.android.gui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.F;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import lib.chat.common.Logger;
import lib.chat.common.api.GroupRole;
import lib.chat.common.api.Login;
import lib.chat.common.model.GroupLoadResult;
import lib.chat.common.model.group.GroupMembers;
import lib.chat.common.tracking.AnalyticsHelper;
import lib.chat.common.tracking.Trackable;

import com.bumptech.glide.request.a.c_2;
import com.norverex.android.AnimId;
import com.norverex.android.Attr;
import com.norverex.android.Integers;
import com.norverex.android.Layouts;
import com.norverex.android.Menus;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.group.ContactError;
import com.norverex.android.base.profiles.storage.GroupRepository;
import com.norverex.android.callbacks.ErrorListener;
import com.norverex.android.callbacks.GroupAwareFragment;
import com.norverex.android.callbacks.LoginResultListener;
import com.norverex.android.callbacks.NavigationEvent;
import com.norverex.android.callbacks.ProfileUpdateListener;
import com.norverex.android.callbacks.SessionListener;
import com.norverex.android.data.group.GroupProfile;
import com.norverex.android.data.group.GroupProfileListener;
import com.norverex.android.gui.ThemeHelper;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.dialog.ErrorDialog;
import com.norverex.android.gui.dialog.GroupFullDialog;
import com.norverex.android.gui.dialog.LeaveGroupDialog;
import com.norverex.android.gui.dialog.PasswordDialog;
import com.norverex.android.gui.dialog.PleaseWaitDialog;
import com.norverex.android.gui.dialog.ProfileImageDialog;
import com.norverex.android.gui.dialog.StartLoginDialog;
import com.norverex.android.gui.fragment.GroupDetailsFragment;
import com.norverex.android.gui.fragment.GroupStatsFragment;
import com.norverex.android.gui.util.AvatarLoader;
import com.norverex.android.gui.util.ColorPalette;
import com.norverex.android.gui.util.ColorUtils;
import com.norverex.android.gui.widget.AdaptiveHeightViewPager;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.util.DeepLinkHandler;
import com.norverex.android.util.PresenceManager;
import com.norverex.android.util.ScreenTagged;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.analytics.AnalyticsLogger;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.group.GroupController2;
import com.norverex.core.controller.group.GroupListener;
import com.norverex.core.controller.group.GroupStateListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Inject;

public class ActivityGroupProfile extends BaseActivity implements ScreenTagged,
        Trackable,
        GroupListener,
        ErrorListener,
        ProfileUpdateListener,
        GroupStateListener,
        SessionListener,
        LoginResultListener,
        PasswordDialog.Listener,
        PleaseWaitDialog.Listener,
        GroupProfileListener<GroupProfile> {

    /**
     * Log tag, also returned by getLogTag and used as the fragment tag for join error dialogs.
     */
    private static final String TAG = "aGroupProfile";

    /**
     * Keys for values written to the saved instance state bundle in onSaveInstanceState.
     */
    private static final String PASSWORD_ATTEMPTED = "PASSWORD_ATTEMPTED";
    private static final String WAITING_TO_JOIN = "WAITING_TO_JOIN";
    private static final String COLOR_PALETTE = "COLOR_PALETTE";
    private static final String VIEW_PAGER_TAB = "VIEW_PAGER_TAB";
    /**
     * GROUP_NAME, THEME_RES_ID and GROUP_ID are intent extras written by the newIntentFor methods
     * and read in onCreate and handleIntentExtras.
     */
    private static final String GROUP_NAME = "GROUP_NAME";
    private static final String THEME_RES_ID = "THEME_RES_ID";
    /**
     * These two keys live in the default shared preferences, not the bundle. They hold a group to
     * join after login and are removed when read by handleAutoJoin or when the user presses back.
     */
    private static final String AUTO_JOIN_GROUP_ID = "AUTO_JOIN_GROUP_ID";
    private static final String AUTO_JOIN_GROUP_NAME = "AUTO_JOIN_GROUP_NAME";
    private static final String GROUP_ID = "GROUP_ID";
    /**
     * True from the moment a join request is sent until it succeeds, fails, is cancelled or turns
     * into a password prompt. Change it only through setWaitingToJoin, which keeps the please-wait
     * dialog in step.
     */
    private boolean waitingToJoin = false;
    /**
     * Set and read by the password dialog flow through the listener methods, and kept across
     * recreation in the saved state.
     */
    private boolean passwordAttempted = false;
    private ProfilePagerAdapter pagerAdapter;
    AdaptiveHeightViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView avatarView;
    private TextView shareLinkView;
    private ViewGroup landscapeAvatarContainer;
    private ProgressBar progressBar;
    /**
     * Null until the first profile is shown by showGroup. Most handlers check it before acting,
     * because callbacks can arrive before loading finishes.
     */
    private GroupProfile group;
    private CardView headerButton;
    private TextView headerButtonText;
    private View shareContainer;
    private View landscapeRootView;
    private TextView landscapeNameView;
    private EmptyStateView emptyStateView;
    /**
     * Tab index kept across recreation. showGroup applies it once the group is known and the pages
     * exist.
     */
    int viewPagerTab;
    private AppBarLayout appBar;
    /**
     * Created in onCreate and handed to AvatarLoader each time a group is shown.
     */
    private c_2<Bitmap> avatarTarget;
    /**
     * Starts from the saved state or the theme's toolbar colour. PaletteTask later replaces it
     * with colours taken from the loaded avatar.
     */
    private ColorPalette colorPalette;
    /**
     * Non-null only in the layout that has a collapsing toolbar. When it is null, the code below
     * uses the landscape views instead.
     */
    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * The injected fields are set by AndroidInjection.inject at the start of onCreate, so nothing
     * may use them before that call.
     */
    @Inject
    GroupRepository groupProfileStorage;

    @Inject
    AccountController sessionController;

    @Inject
    GroupController2 groupController;

    @Inject
    AnalyticsLogger recentGroupTracker;

    @Inject
    Executor executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first, so the controllers and repository are ready before
        // handleIntentExtras and the rest of the set-up below use them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Apply the theme passed by the caller
            final int themeId = extras.getInt(THEME_RES_ID, -1);
            // -1 means the caller passed no theme. setTheme must run before setContentView so the
            // layout inflates with the chosen theme.
            if (themeId != -1) {
                setTheme(themeId);
            }
        }
        UiUtils.prepareWindow(this);
        setContentView(Layouts.activity_group_profile);
        final Toolbar toolBar = findViewById(ViewIds.group_profile_toolbar);
        setSupportActionBar(toolBar);
        collapsingToolbar = findViewById(ViewIds.group_profile_collapsing_toolbar_layout);
        // The layout variant is detected by whether it has a collapsing toolbar. applyColorPalette
        // and showGroup make the same split, so both branches must look up every view those
        // methods touch.
        if (collapsingToolbar != null) {
            // A blank title stands in until showGroup sets the group name.
            collapsingToolbar.setTitle(" ");
            appBar = findViewById(ViewIds.group_profile_appbar);
        } else {
            getSupportActionBar().f(false);
            landscapeRootView = findViewById(ViewIds.group_profile_landscape_root_view);
            landscapeAvatarContainer = findViewById(ViewIds.group_profile_landscape_avatar_container);
            landscapeNameView = findViewById(ViewIds.group_profile_landscape_name);
        }
        shareContainer = findViewById(ViewIds.group_profile_share_container);
        shareLinkView = findViewById(ViewIds.group_profile_share_link);
        headerButton = findViewById(ViewIds.group_profile_header_button);
        headerButtonText = findViewById(ViewIds.group_profile_header_button_text);
        tabLayout = findViewById(ViewIds.group_profile_tabs);
        progressBar = findViewById(ViewIds.group_profile_progress);
        viewPager = findViewById(ViewIds.group_profile_view_pager);
        // The adapter exists before any group is loaded. Its fragment factory returns null until
        // the group field is set.
        pagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.a(new PageChangeListener(this));
        tabLayout.setupWithViewPager(viewPager);
        emptyStateView = findViewById(ViewIds.group_profile_empty_state);
        avatarView = findViewById(ViewIds.group_profile_avatar);
        // The placeholder stays until the avatar is loaded for a shown group.
        setPlaceholderAvatar(avatarView);
        if (avatarView != null) {
            // Taps do nothing until a group has been shown.
            avatarView.setOnClickListener((v) -> {
                if (group != null) {
                    ProfileImageDialog.show(getSupportFragmentManager(), group);
                }
            });
        }

        avatarTarget = new AvatarTarget(this);
        // Loading starts only after every view is found, because the load callback can reach
        // showGroup and touch them.
        handleIntentExtras(extras);
        // On recreation the join flags, palette and tab come back from the bundle.
        // setWaitingToJoin also re-shows the please-wait dialog if a join was still pending.
        if (savedInstanceState != null) {
            setWaitingToJoin(savedInstanceState.getBoolean(WAITING_TO_JOIN, false));
            setPasswordAttempted(savedInstanceState.getBoolean(PASSWORD_ATTEMPTED, false));
            colorPalette = savedInstanceState.getParcelable(COLOR_PALETTE);
            viewPagerTab = savedInstanceState.getInt(VIEW_PAGER_TAB);
        } else {
            // First launch: the palette is derived from the theme's toolbar background colour
            // until an avatar provides better colours.
            colorPalette = createColorPalette(UiUtils.getThemeColor(Attr.themeColorPal8ToolBarBackground, this));
        }

        applyColorPalette(colorPalette);
        StartLoginDialog.reset(this);
    }

    /**
     * Shared by onCreate and PaletteTask, so both build the palette from one primary colour in the
     * same way.
     */
    private ColorPalette createColorPalette(final int primaryColor) {
        return new ColorPalette(primaryColor);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired exactly with the removals in onStop, so group and login callbacks
        // reach this activity only while it is started.
        groupController.addGroupListener((GroupListener) this);
        groupController.addGroupStateListener((GroupStateListener) this);
        sessionController.getLoginListeners().add(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        groupController.removeGroupListener((GroupListener) this);
        groupController.removeGroupStateListener((GroupStateListener) this);
        sessionController.getLoginListeners().remove(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment cached for the current tab also writes into this same bundle, so its keys
        // must not clash with the four keys written here.
        outState.putBoolean(WAITING_TO_JOIN, isWaitingToJoin());
        outState.putBoolean(PASSWORD_ATTEMPTED, isPasswordAttempted());
        outState.putParcelable(COLOR_PALETTE, colorPalette);
        outState.putInt(VIEW_PAGER_TAB, viewPagerTab);
        if (pagerAdapter != null && pagerAdapter.getCachedFragment(viewPagerTab) != null) {
            pagerAdapter.getCachedFragment(viewPagerTab).onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(Menus.menu_group_activity, menu);
        // Menu items are shown only once a group is loaded. Edit needs edit rights, and favourite
        // needs membership.
        if (group != null) {
            if (canEditGroup()) {
                MenuItem editItem = menu.findItem(ViewIds.menu_edit_profile);
                if (editItem != null) {
                    editItem.setVisible(true);
                }
            }
            if (groupController.isMember(group.getId())) {
                final MenuItem menuItem = menu.findItem(ViewIds.menu_favorite);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                    // The icon and title show the current favourite state, so the item reads as
                    // the action that toggling would perform.
                    if (PresenceManager.getInstance().isFavorite(group)) {
                        menuItem.setIcon(UiUtils.getThemeResource(Attr.iconFavorite, this));
                        menuItem.setTitle(Strings.unfavourite);
                    } else {
                        menuItem.setIcon(UiUtils.getThemeResource(Attr.iconNotFavorite, this));
                        menuItem.setTitle(Strings.favourite);
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Clear the currently loaded avatar
        avatarView.setImageDrawable(null);
        // The activity is reused because of FLAG_ACTIVITY_REORDER_TO_FRONT, so the new extras
        // trigger a fresh load. The old group stays in the field until showGroup replaces it.
        handleIntentExtras(intent.getExtras());
        // The header is reset to fully expanded so the newly loaded group starts from the top.
        if (appBar != null) {
            appBar.setExpanded(true);
        }
        if (collapsingToolbar != null) {
            collapsingToolbar.setScrollY(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == ViewIds.menu_edit_profile) {
            if (group != null) {
                final GroupProfile.Details groupDetails = group.getDetails();
                // A locked group cannot be edited; the user gets a toast instead of the edit
                // screen.
                if (groupDetails != null && groupDetails.isLocked()) {
                    Toast.makeText(this, Strings.group_edit_locked, Toast.LENGTH_LONG).show();
                } else {
                    startEditProfile(group.getId());
                }
            }
        } else if (id == ViewIds.menu_favorite) {
            PresenceManager.getInstance().toggleFavorite(group);
            // Rebuilds the menu so onCreateOptionsMenu swaps the favourite icon and title right
            // away.
            invalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final boolean result = super.onPrepareOptionsMenu(menu);
        final int iconForeground = UiUtils.getThemeColor(
                Attr.themeColorPal8ProfileAppBarIconForeground, this);
        // Runs on every menu preparation, so items shown or recoloured later are tinted too.
        UiUtils.tintMenu(this, menu, iconForeground);
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The slide-out transition is applied only when the activity is really finishing, not when
        // it is merely paused.
        if (isFinishing()) {
            overridePendingTransition(AnimId.stay_as_is, AnimId.slide_bottom_out);
        }
    }


    /**
     * Called before a login so that, once the profile is shown again, handleAutoJoin can resume
     * the join for this id.
     */
    public static void setAutoJoinGroupId(Context context, long groupId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(AUTO_JOIN_GROUP_ID, groupId)
                .apply();
    }

    /**
     * Fallback used by joinGroupWithPassword when the user must log in first. handleAutoJoin
     * compares it to the shown group's name.
     */
    public static void setAutoJoinGroupName(Context context, String groupName) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(AUTO_JOIN_GROUP_NAME, groupName)
                .apply();
    }

    /**
     * True only for members who either own the group or hold GroupRole.OWNER_ROLE in the member
     * list. For example, with owner id 7 and current user 7 it returns true without looking up the
     * member; with user 9 it depends on 9's role.
     */
    private boolean canEditGroup() {
        if (group != null && groupController.isMember(group.getId())) {
            final long ownerId = group.getOwner().getId();
            final GroupLoadResult cur = sessionController.getCurrentUser();
            if (cur != null) {
                final long myId = cur.getUserId();
                if (myId == ownerId) {
                    return true;
                }
                final GroupMembers.GroupMemberInfo memberInfo = groupController.getMember(group.getId(), myId);
                if (memberInfo != null && GroupRole.OWNER_ROLE.equals(memberInfo.getRole())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isWaitingToJoin() {
        return waitingToJoin;
    }

    @Override
    public boolean isPasswordAttempted() {
        return passwordAttempted;
    }

    /**
     * Runs after a delay from showGroup, so group is non-null. A stored id takes precedence. The
     * name is checked only when no id is stored, and each key is removed as soon as it is read, so
     * an auto-join fires at most once.
     */
    private void handleAutoJoin() {
        final long groupId = group.getId();
        final String groupName = group.getName();
        boolean isAutoJoinGroup = false;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final long lastSessionLeaveId = preferences.getLong(AUTO_JOIN_GROUP_ID, -1L);
        if (lastSessionLeaveId != -1) {
            // For example, a stored id of 42 matches only when the shown group's id is 42. When an
            // id is stored, the name key is left in place.
            isAutoJoinGroup = groupId == lastSessionLeaveId;
            // Always clear it once read
            preferences.edit().remove(AUTO_JOIN_GROUP_ID).apply();
        } else {
            final String lastSessionLeaveName = preferences.getString(
                    AUTO_JOIN_GROUP_NAME, null);
            if (lastSessionLeaveName != null) {
                isAutoJoinGroup = lastSessionLeaveName.equals(groupName);
                preferences.edit().remove(AUTO_JOIN_GROUP_NAME).apply();
            }
        }

        // An existing member goes straight to the chat; anyone else starts a normal join.
        if (isAutoJoinGroup) {
            if (groupController.isMember(groupId)) {
                openChat();
            } else {
                joinGroup(group.getName());
            }
        }
    }

    /**
     * Used when a requested group does not exist. It hides loading and every group action, so no
     * join or share is possible.
     */
    private void showEmptyState() {
        progressBar.setVisibility(View.GONE);
        shareContainer.setVisibility(View.GONE);
        headerButton.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.VISIBLE);
        emptyStateView.show();
    }

    /**
     * Called only on the UI thread, via setWaitingToJoin. It shows the dialog while waiting and
     * otherwise dismisses any dialog found under its tag.
     */
    private void updateProgressDialog() {
        Logger.info(TAG, "showOrHideIndeterminateProgress() " + waitingToJoin);
        final FragmentManager fm = getSupportFragmentManager();
        PleaseWaitDialog dialogFragment = (PleaseWaitDialog) fm.findFragmentByTag("dfPleaseWaitWithListener");
        if (isWaitingToJoin()) {
            PleaseWaitDialog.show(fm, this);
        } else {
            // Dismiss any open dialog
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        }
    }

    /**
     * The header button opens the chat for members and joins for everyone else. The menu is
     * rebuilt because edit and favourite visibility also depend on membership.
     */
    private void updateJoinButton() {
        if (group != null) {
            if (groupController.isMember(group.getId())) {
                headerButtonText.setText(Strings.chat);
                headerButton.setOnClickListener(v -> openChat());
            } else {
                headerButtonText.setText(Strings.join);
                headerButton.setOnClickListener(v -> joinGroup(group.getName()));
            }
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // Clearing both auto-join keys stops a pending automatic join from firing the next time a
        // profile opens.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit()
                .remove(AUTO_JOIN_GROUP_ID)
                .remove(AUTO_JOIN_GROUP_NAME)
                .apply();
        StartLoginDialog.reset(this);
        finish();
    }

    /**
     * Builds a palette from the loaded avatar bitmap. The palette field is written on whatever
     * thread runs the task, and the views are updated only on the UI thread.
     */
    class PaletteTask implements Runnable {

        private Bitmap bitmap;

        PaletteTask(final Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        private ColorPalette createPalette() {
            final Palette palette = Palette.from(bitmap).a();

            int darkColor = palette.a(0);
            // A colour of 0 is treated as no colour found, and the dominant colour of the bitmap
            // is used instead.
            if (darkColor == 0) {
                darkColor = ColorUtils.getDominantColor(bitmap);
            }

            return createColorPalette(darkColor);
        }

        @Override
        public void run() {
            colorPalette = createPalette();
            runOnUiThread(() -> {
                // Skipped when the activity is going away, so views are not touched after it is
                // finished or destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    if (ViewCompat.z(avatarView)) {
                        AvatarLoader.showGroupAvatar(avatarView, group);
                        applyColorPalette(colorPalette);
                    }
                }
            });
        }
    }

    private void applyColorPalette(ColorPalette colorPalette) {
        // Null is a no-op, so a bundle without a palette leaves the current colours in place.
        if (colorPalette == null) {
            return;
        }

        // Colours go to the collapsing toolbar or to the landscape views, matching the layout
        // chosen in onCreate. The status bar is coloured in both cases.
        if (collapsingToolbar != null) {
            collapsingToolbar.setContentScrimColor(colorPalette.getPrimaryColor());
            collapsingToolbar.setStatusBarScrimColor(colorPalette.getPrimaryColor());
            collapsingToolbar.setBackgroundColor(colorPalette.getPrimaryColor());
            collapsingToolbar.setExpandedTitleColor(colorPalette.getTextColor());
            collapsingToolbar.setCollapsedTitleTextColor(colorPalette.getTextColor());
            getWindow().setStatusBarColor(colorPalette.getStatusBarColor());
        } else {
            landscapeNameView.setTextColor(colorPalette.getTextColor());
            landscapeRootView.setBackgroundColor(colorPalette.getPrimaryColor());
            landscapeAvatarContainer.setBackgroundColor(colorPalette.getPrimaryColor());
            getWindow().setStatusBarColor(colorPalette.getStatusBarColor());
        }
        shareLinkView.setBackgroundColor(colorPalette.getSecondaryColor());
        if (shareLinkView != null) {
            shareLinkView.setTextColor(colorPalette.getTextColor());
        }
    }

    @Override
    public int getScreenId() {
        // Fixed screen id reported through ScreenTagged.
        return 6;
    }

    private void setPlaceholderAvatar(ImageView imageView) {
        // The placeholder is a theme attribute, so it is resolved against the image view's own
        // context.
        imageView.setImageResource(UiUtils.getThemeResource(Attr.pal8_group_avatar_placeholder, imageView.getContext()));
    }

    /**
     * Two pages, details and stats. Each fragment is cached by position when it is instantiated
     * and removed when it is destroyed, so onSaveInstanceState and updateFragments reach only live
     * fragments.
     */
    public class ProfilePagerAdapter extends F {
        private final HashMap<Integer, Fragment> fragmentCache = new HashMap<>();

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object a(final ViewGroup container, final int position) {
            // The fragment may be one restored by the fragment manager rather than newly built, so
            // caching here covers both cases.
            final Fragment fragment = (Fragment) super.a(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment c(int i) {
            // Returns null while no group is loaded and for any position other than 0 or 1. Both
            // fragments are keyed by the group id.
            Fragment fragment = null;
            if (group != null) {
                switch (i) {
                    case 0:
                        fragment = GroupDetailsFragment.newInstance(group.getId());
                        break;
                    case 1:
                        fragment = GroupStatsFragment.newInstance(group.getId());
                        break;
                }
            }
            return fragment;
        }

        public Fragment getCachedFragment(int position) {
            // Null when nothing is cached yet, for example before the pager has created any page.
            if (fragmentCache.size() <= 0) {
                return null;
            }
            return fragmentCache.get(position);
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            super.a(container, position, object);
            // Drops the entry so updates are not pushed to destroyed fragments.
            fragmentCache.remove(position);
        }

        @Override
        public int a() {
            // Two pages, matching the two positions handled by the fragment factory and the
            // titles.
            return 2;
        }

        @Override
        public CharSequence a(int position) {
            CharSequence sequence = null;
            if (position == 0) {
                sequence = getResources().getString(Strings.profile);
            } else if (position == 1) {
                sequence = getResources().getString(Strings.stats);
            }
            return sequence;
        }

        /**
         * Only cached fragments that implement GroupAwareFragment receive the update; others are
         * skipped.
         */
        public void updateFragments(final GroupProfile group) {
            for (Map.Entry<Integer, Fragment> entry : fragmentCache.entrySet()) {
                final Fragment f = entry.getValue();
                if (f instanceof GroupAwareFragment) {
                    ((GroupAwareFragment) f).onGroupUpdated(group);
                }
            }
        }
    }

    /*-------------------------------------------------------------------------------------------*
     * Group Actions                                                                             *
     *-------------------------------------------------------------------------------------------*/

    private void startEditProfile(final long groupId) {
        final Intent intent = ActivityProfileEdit.createIntent(this, groupId);
        // The edit screen is started for a result with request code 32.
        startActivityForResult(intent, 32);
    }

    @Override
    public void joinGroup(final String groupName) {
        // A null password makes joinGroupWithPassword send a plain join.
        joinGroupWithPassword(groupName, null);
    }

    /**
     * Joins the group, using the given password if it is not null. Asks the user to log in first
     * when there is no session.
     */
    @Override
    public void joinGroupWithPassword(final String groupName, final String password) {
        // A second tap while a join is pending only shows a toast, so no duplicate request is
        // sent.
        if (isWaitingToJoin()) {
            Toast.makeText(this, Strings.group_waiting_to_join, Toast.LENGTH_SHORT).show();
        } else {
            if (!sessionController.isLoggedIn()) {
                // Saves the name so handleAutoJoin can retry the join after login. The login
                // dialog is given the current group id, so group must already be loaded here.
                setAutoJoinGroupName(this, groupName);
                StartLoginDialog.show(
                        getSupportFragmentManager(),
                        0, group.getId(), false);
            } else {
                // With an empty name nothing is sent and the waiting flag stays false.
                if (!TextUtils.isEmpty(groupName)) {
                    // The flag is set before the request, so a fast success, failure or password
                    // callback always finds it set and can clear it.
                    setWaitingToJoin(true);
                    if (password == null) {
                        groupController.join(groupName);
                    } else {
                        groupController.joinWithPassword(groupName, password);
                    }
                }
            }
        }
    }

    @Override
    public void leaveGroup2(final long groupId) {
        // Leaving is allowed only for the group currently shown; any other id just gets a warning
        // toast.
        if (group == null || group.getId() != groupId) {
            Logger.warn(TAG, "leaveGroup() Unable to leave as group data is null or not for this group");
            Toast.makeText(this,
                    Strings.unable_leave_group,
                    Toast.LENGTH_SHORT).show();
        } else {
            int confirmationMessage = Strings.group_leave_confirm;

            // The last-member message wins over the owner message. A sole member who is also the
            // owner sees the last-member text.
            if (group.getMemberCount() == 1) {
                confirmationMessage = Strings.group_leave_last_member;
            } else if (group.getOwner().getId() == sessionController.getUserId()) {
                confirmationMessage = Strings.leave_group_owner_confirmation;
            }

            Logger.info(TAG, "leaveGroup() Group ID: " + groupId);
            final DialogFragment dialog = LeaveGroupDialog.newInstance(confirmationMessage, group.getId(), group.getName());
            dialog.show(getSupportFragmentManager(), LeaveGroupDialog.class.getSimpleName());
        }
    }

    @Override
    public void onGroupRemoved(final ContactError error) {
        Logger.info(TAG, "Group Removed: " + error.getName());
        // A removal goes through the same path as an update, which refreshes the button and
        // fragments for the current group.
        onGroupUpdated(error);
    }

    private void openChat() {
        // The profile closes after starting the chat, so going back does not return to it.
        ActivityMain.startGroupChat(this, group.getId(), true);
        finish();
    }

    /*-------------------------------------------------------------------------------------------*
     * Loading Group Profile                                                                     *
     *-------------------------------------------------------------------------------------------*/

    /**
     * Extracts the group id or name from the extras and loads that group.
     *
     * @param extras bundle containing intent extras for this intent
     */
    private void handleIntentExtras(final Bundle extras) {
        if (extras != null) {
            // -1 marks a missing id, so loadGroup falls back to the name. trackGroup receives that
            // -1 when only a name was passed.
            final long groupId = extras.getLong(GROUP_ID, -1l);
            final String groupName = extras.getString(GROUP_NAME, null);
            loadGroup(groupId, groupName);
            recentGroupTracker.trackGroup(groupId);
        }
    }

    /**
     * Load group.
     *
     * @param groupId the group id
     * @param gName   the group name
     */
    private void loadGroup(final long groupId, final String gName) {
        // A known id wins. Its cache entry is invalidated first, so the load returns fresh data
        // rather than a stored copy. With neither an id nor a name, nothing loads and the progress
        // bar stays visible.
        if (groupId != -1) {
            groupProfileStorage.invalidate(groupId);
            groupProfileStorage.load(groupId, this);

        } else if (gName != null) {
            groupProfileStorage.loadByName(gName, this, true);
        }
    }

    @Override
    public void onGroupUpdated(final ContactError groupId) {
        // Ignores updates for other groups and any update that arrives before a profile is shown.
        if (groupId != null && group != null && groupId.getId() == group.getId()) {
            Logger.info(TAG, "Current Group Updated");
            if (!isFinishing()) {
                runOnUiThread(() -> {
                    // A pending join that now shows membership counts as success: the flag is
                    // cleared and the chat opens with the group's type.
                    if (isWaitingToJoin() && groupController.isMember(groupId.getId())) {
                        Logger.info(TAG, "groupUpdated() was waiting to join -> going to chat");
                        setWaitingToJoin(false);
                        ActivityMain.startGroupChatWithType(
                                ActivityGroupProfile.this,
                                group.getId(),
                                group.getType(),
                                true);
                    } else {
                        updateJoinButton();
                        // The fragments receive the stored group object, not the update itself.
                        pagerAdapter.updateFragments(group);
                    }
                    // Invalidated after every handled update, so the next load fetches the changed
                    // data.
                    groupProfileStorage.invalidate(groupId.getId());
                });
            }
        }
    }

    /*-------------------------------------------------------------------------------------------*
     * Initialise UI                                                                             *
     *-------------------------------------------------------------------------------------------*/

    private void showGroup(final GroupProfile group) {
        // Depends on GroupProfile.equals. Repeated callbacks for an equal profile leave the UI,
        // tab and avatar untouched, and the auto-join check does not run again.
        if (group.equals(this.group)) {
            return;
        }
        this.group = group;
        // A new layout listener is added each time a different group is shown.
        viewPager.addOnLayoutChangeListener(new LayoutChangeListener(this));
        progressBar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // Restores the saved tab now that the adapter can build pages for this group.
        viewPager.setCurrentItem(viewPagerTab);

        if (collapsingToolbar != null) {
            if (a.b.e.a.b_2.a().c() == 1) {
                collapsingToolbar.setTitle(
                        a.b.e.a.b_2.a().a(group.getName()));
            } else {
                collapsingToolbar.setTitle(group.getName());
            }
        } else {
            landscapeNameView.setText(group.getName());
        }

        final String link = DeepLinkHandler.getGroupLink(
                this,
                group,
                false);
        shareLinkView.setText(link);
        // The share area shares the same group with the fixed source label "Profile".
        shareContainer.setOnClickListener(v -> UiUtils.shareGroup(v.getContext(), group, "Profile", false, true));

        updateJoinButton();
        // reload the profile avatar
        AvatarLoader.loadGroupAvatar(this, avatarTarget, group, true);
        // handle a pending auto-join once the animation has finished
        ActivityGroupProfile profile = this;
        // Waits one animation duration before checking auto-join, so the chat or join starts after
        // the profile has appeared.
        viewPager.postDelayed(() -> profile.handleAutoJoin(), getResources().getInteger(Integers.generic_animation_duration));
    }

    public static Intent newIntentForGroupId(Context context, long groupId) {
        final Intent intent = new Intent(context, ActivityGroupProfile.class)
                .putExtra(GROUP_ID, groupId)
                .putExtra(THEME_RES_ID, ThemeHelper.getThemeResId(context));
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings a running instance forward, and the new extras
        // then arrive through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    public static Intent newIntentForGroupName(final Context context, final String groupName) {
        final Intent intent = new Intent(context, ActivityGroupProfile.class)
                .putExtra(GROUP_NAME, groupName)
                .putExtra(THEME_RES_ID, ThemeHelper.getThemeResId(context));
        // Same flag as the id variant, so loading by name also reuses a running instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /*-------------------------------------------------------------------------------------------*
     * Password Dialog Listener - click listeners and cancelled                                  *
     *-------------------------------------------------------------------------------------------*/

    @Override
    public void onCancelled2() {
        Logger.info(TAG, "onCancelled()");
        // Cancelling the password dialog ends the pending join, which also dismisses the
        // please-wait dialog.
        setWaitingToJoin(false);
    }

    /*-------------------------------------------------------------------------------------------*
     * Group Listener Callbacks                                                                  *
     *-------------------------------------------------------------------------------------------*/

    @Override
    public void onGroupNotFound(final long id) {
        // The id is not compared with the current group; any not-found callback received here
        // shows the empty state.
        runOnUiThread(this::showEmptyState);
    }

    @Override
    public void onGroupSubscriptionFailed(final String groupName, final int errorCode) {
        Logger.info(TAG, "Group Sub Failed " + groupName + " code: " + errorCode);
        // Only failures for the shown group's name are handled, and each one ends the waiting
        // state.
        if (group != null && group.getName().equals(groupName)) {
            setWaitingToJoin(false);
            // Code 33 shows the group-full dialog with the capacity, or -1 when there are no
            // details. Codes 18 and 20 show error dialogs, and any other code shows nothing beyond
            // closing the wait dialog.
            if (errorCode == 33) {
                final GroupProfile.Details details = group.getDetails();
                final Integer maxUsers = details != null ? details.getCapacity() : -1;
                GroupFullDialog.show(getSupportFragmentManager(), maxUsers);
            } else if (errorCode == 18) {
                ErrorDialog.newInstance(com.norverex.android.Strings.cannot_join_group_title, com.norverex.android.Strings.code_18).show(getSupportFragmentManager(), TAG);
            } else if (errorCode == 20) {
                ErrorDialog.newInstance(com.norverex.android.Strings.cannot_join_group_title, com.norverex.android.Strings.cannot_join_group_description).show(getSupportFragmentManager(), TAG);
            }
        }
    }

    @Override
    public void onProtectedGroupJoined(final String name) {
        Logger.info(TAG, "Protected Group Joined");
        if (!isFinishing()) {
            runOnUiThread(() -> {
                // The wait ends while the password dialog is shown; a new join with the password
                // then goes through joinGroupWithPassword.
                setWaitingToJoin(false);
                PasswordDialog.show(getSupportFragmentManager(), name, this);
            });
        }
    }

    @Override
    public void onFinishRequested() {
        // May be called off the main thread, so finish is posted to the UI thread.
        runOnUiThread(() -> finish());
    }

    @Override
    public void setPasswordAttempted(boolean wasAttempted) {
        passwordAttempted = wasAttempted;
    }

    private void setWaitingToJoin(final boolean waiting) {
        // May be called from any thread. The flag is set at once, and the dialog update is posted
        // to the UI thread.
        waitingToJoin = waiting;
        if (!isFinishing()) {
            runOnUiThread(this::updateProgressDialog);
        }
    }

    @Override
    public void onLoginSuccess(final Login.LoginResult loginResult, final boolean reconnect) {
        Logger.debug(TAG, "Login success");
        // Only a fresh login closes this screen. A reconnect leaves it open.
        if (!reconnect) {
            runOnUiThread(this::finish);
        }
    }

    /*-------------------------------------------------------------------------------------------*
     * Group Profile Loading Callback                                                            *
     *-------------------------------------------------------------------------------------------*/

    /**
     * Shows the retrieved group profile on the UI thread, unless this activity is going away.
     *
     * @param group the retrieved group profile
     */
    @Override
    public void onProfileRetrieved(final GroupProfile group) {
        runOnUiThread(() -> {
            // The check runs inside the posted task because the activity may finish between the
            // callback and the task running.
            if (!isDestroyed() && !isFinishing()) {
                Logger.info(TAG, "profileRetrieved");
                showGroup(group);
            }
        });
    }

    @Override
    public void onNavigationRequested(NavigationEvent event) {
        final Intent intent = new Intent();
        // The caller receives RESULT_OK with NAVIGATION set to 5. Finishing is delayed by the
        // animation offset on the main looper.
        intent.putExtra("NAVIGATION", 5);
        setResult(Activity.RESULT_OK, intent);
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        handler.postDelayed(this::finish, getResources().getInteger(Integers.generic_animation_offset));
    }

    @Override
    public void onGroupReceived(GroupProfile groupProfile) {
        // Groups pushed by the controller take the same path as repository loads, so showGroup's
        // equality check applies to both.
        onProfileRetrieved(groupProfile);
    }

    @Override
    public void onGroupReceivedModel(ContactError error) {
        Logger.info(TAG, "Group Received: " + error.getName());
        // The received model is handled exactly like an update.
        onGroupUpdated(error);
    }

    /*-------------------------------------------------------------------------------------------*
     * Screen tracking                                                                           *
     *-------------------------------------------------------------------------------------------*/

    @Override
    public void trackScreen() {
        // The tracking methods pass this activity and their arguments on to AnalyticsHelper.
        AnalyticsHelper.trackScreen(this);
    }

    @Override
    public void trackTitle(String title) {

    }

    @Override
    public void trackEvent(String screen, String title) {
        AnalyticsHelper.trackEvent(this, screen, title);
    }

    @Override
    public void trackAction(String screen, String action, String id, boolean trackToFacebook) {
        AnalyticsHelper.trackAction(this, screen, action, id, trackToFacebook);
    }

    @Override
    public void trackFlag(boolean trackToFlurry) {
        AnalyticsHelper.trackFlag(this, trackToFlurry);
    }

    @Override
    public void trackDismiss() {
        AnalyticsHelper.trackDismiss(this);
    }

    @Override
    public void trackBlank() {

    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
