/*
 * Shows one user's profile, identified by a long id taken from the launching intent, and switches
 * between a contact-details fragment and a charms-inventory fragment layered over it. Profile data
 * arrives through the injected profile repository with this activity as the listener, and each new
 * value is posted to the main thread by updateContactUi, which refreshes the fragments, the avatar
 * and the title. Contact controller events that mention the shown id reload the details fragment,
 * while charm selections from the cache override the avatar until they are cleared or saved. The
 * pending-add flag and the colour palette survive recreation through the saved-state bundle, and
 * controller listeners are only registered between onStart and onStop. Two layouts are handled,
 * one with a collapsing app bar and one without it, and the choice is made by whether the app bar
 * view exists.
 */
package com.norverex.android.gui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.a.c_2;
import com.norverex.android.AnimIds;
import com.norverex.android.Attr;
import com.norverex.android.Dimens;
import com.norverex.android.Integers;
import com.norverex.android.Layouts;
import com.norverex.android.Menus;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.data.charms.CharmCache;
import com.norverex.android.data.profile.ProfileData;
import com.norverex.android.data.profile.ProfileUpdateListener;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.model.contact.ContactCharms;
import com.norverex.android.base.model.result.ContactError;
import com.norverex.android.events.ContactListListener;
import com.norverex.android.events.FavouriteListener;
import com.norverex.android.events.NavigationListener;
import com.norverex.android.events.NavigationRequest;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.dialog.AddContactDialog;
import com.norverex.android.gui.dialog.ProfileImageDialog;
import com.norverex.android.gui.fragment.FragmentContactRetriever;
import com.norverex.android.gui.fragment.ContactInfoFragment;
import com.norverex.android.gui.fragment.CharmsInventoryFragment;
import com.norverex.android.gui.fragment.ProfileFragmentListener;
import com.norverex.android.gui.util.AvatarBinder;
import com.norverex.android.gui.util.ColorPalette;
import com.norverex.android.gui.util.ColorExtractor;
import com.norverex.android.gui.widget.DialogTitleWidget;
import com.norverex.android.gui.widget.AlertDialogBuilder;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.android.gui.ThemeUtils;
import com.norverex.android.util.LoggableActivity;
import com.norverex.android.util.PresenceManager;
import com.norverex.android.util.ScreenTracker;
import com.norverex.android.util.UiUtils;
import com.norverex.android.base.profiles.storage.SubscriberRepository;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.contact.ContactListener;
import common.util.logging.Logger;
import common.util.logging.group.GroupLoadResult;
import common.util.logging.group.GroupMemberListener;
import dagger.android.AndroidInjection;
import ui.text.format.style.ContentFormatter;

import java.security.InvalidParameterException;
import java.util.Vector;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * The activity is itself the callback handed to the repository, the charms cache, the contact
 * controller and every attached FragmentContactRetriever, so all their notifications land on the
 * methods below.
 */
public class ActivityUserProfile extends BaseActivity implements LoggableActivity, GroupMemberListener, ContactListListener, NavigationListener, FavouriteListener, ContactListener, FragmentContactRetriever.ContactProvider, CharmCache.Listener, ProfileFragmentListener, ProfileUpdateListener<ProfileData>, ScreenTracker.TrackedScreen {
    private static final String TAG = "aUserProfile";
    /**
     * Intent extra with the profile id; a missing extra or the value -1 makes readUserIdFromIntent
     * throw, so creation fails.
     */
    private static final String USER_ID = "USER_ID";
    /**
     * Saved-state key for waitingToAdd; restoring true reopens the add dialog through
     * setWaitingToAdd.
     */
    private static final String WAITING_TO_ADD_STATE_KEY = "WAITING_TO_ADD";
    /**
     * Intent extra with the caller's theme resource, applied in onCreate before the layout is
     * inflated.
     */
    private static final String THEME_RES_ID = "THEME_RES_ID";
    /**
     * The palette is parcelled so a recreated screen keeps the colours it already derived instead
     * of falling back to the theme default.
     */
    private static final String COLOR_PALETTE = "COLOR_PALETTE";
    /**
     * Optional boolean extra; when true the charms inventory is opened on top right after the
     * first fragment is set up.
     */
    private static final String SHOW_CHARMS = "show_charms";

    /**
     * All injected fields are filled by AndroidInjection.inject at the very start of onCreate,
     * before super.onCreate restores any fragments.
     */
    @Inject
    SubscriberRepository profileStorage;
    @Inject
    ContactController contactController;
    @Inject
    AccountController accountController;
    @Inject
    PresenceManager favouriteManager;
    @Inject
    CharmCache contactCharmsManager;

    @Inject
    Executor executor;

    /**
     * Id of the profile on screen; set by readUserIdFromIntent and replaced when onNewIntent
     * delivers another id.
     */
    private long contactId;
    /**
     * Latest loaded profile; null until the repository answers and reset to null by onNewIntent,
     * so every reader checks it first.
     */
    private ProfileData contact;
    /**
     * True while the charms inventory sits on top; it decides what back does and whether onStart
     * binds the details fragment.
     */
    private boolean charmsShowing;
    /**
     * True after an add request until the user shows up as a contact; only changed through
     * setWaitingToAdd or dismissInviteDialog.
     */
    private boolean waitingToAdd = false;
    /**
     * Charms chosen in the inventory but not yet saved; when non-null they win over the profile's
     * own avatar in updateAvatar.
     */
    private ContactCharms selectedCharms = null;
    private boolean showCharmsOnStart = false;

    /**
     * Created in onCreate and passed with the avatar image view to AvatarBinder.bind in
     * updateContactUi.
     */
    private c_2<Bitmap> avatarTarget;
    private AvatarViewCharmed avatarView;
    private TextView repTagView;

    private ContactInfoFragment contactFragment;
    private CharmsInventoryFragment charmsFragment;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Layout params of the collapsing toolbar; expandAppBar and collapseAppBar change its scroll
     * flags.
     */
    private AppBarLayout.LayoutParams appBarBehavior;
    private AppBarLayout appBar;

    // members for landscape view
    private View landscapeRootView;
    /**
     * These stay null when the app bar exists, and collapsingToolbar stays null when they are set,
     * so the code picks the layout branch by testing collapsingToolbar.
     */
    private ViewGroup landscapeAvatarContainer;
    private TextView landscapeNameView;
    /**
     * Current colours for bars and title; comes from the theme attribute, the saved bundle or
     * ColorPaletteUpdater.
     */
    private ColorPalette colorPalette;

    /**
     * Acts only once the shown user is already a contact: it closes the add dialog found by its
     * tag and clears waitingToAdd; otherwise both stay as they are.
     */
    private void dismissInviteDialog() {
        if (contactController.isContact(contactId)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("fInviteContactDialog");
            if (fragment instanceof AddContactDialog) {
                ((AddContactDialog) fragment).dismiss();
            }
            this.waitingToAdd = false;
        }
    }

    /**
     * The finish waits for the integer resource delay so it follows the generic animation offset
     * rather than cutting it off.
     */
    private void finishDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(this::finish,
                getResources().getInteger(Integers.generic_animation_offset));
    }

    /**
     * The caller's theme is copied so the profile matches it, and REORDER_TO_FRONT brings a
     * running instance forward, in which case the new id reaches onNewIntent instead of onCreate.
     */
    public static Intent newIntent(final Context c, long id) {
        Intent i = new Intent(c, ActivityUserProfile.class);
        i.putExtra(USER_ID, id);
        i.putExtra(THEME_RES_ID, ThemeUtils.getThemeResId(c));
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return i;
    }

    private boolean isWaitingToAdd() {
        return waitingToAdd;
    }

    /**
     * runOnUiThread runs the reload at once on the main thread and posts it from any other thread,
     * so controller callbacks can call this directly.
     */
    private void refreshContactFragment() {
        runOnUiThread(() -> {
            if (contactFragment != null) {
                contactFragment.reloadContact(contactId);
            }
        });
    }

    /**
     * After recreation the fragment manager has already re-added the fragments, so they are looked
     * up by tag; a restored charms fragment keeps the inventory state, otherwise a fresh details
     * fragment replaces the container.
     */
    private void restoreFragments() {
        contactFragment = (ContactInfoFragment) getSupportFragmentManager().findFragmentByTag(ContactInfoFragment.CONTACT_FRAGMENT_TAG);
        charmsFragment = (CharmsInventoryFragment) getSupportFragmentManager().findFragmentByTag(CharmsInventoryFragment.CHARMS_FRAGMENT_TAG);
        if (charmsFragment != null) {
            showCharmsInventory();
        } else {
            showContactFragment();
        }
    }

    /**
     * The inventory is added rather than replaced so the details fragment stays underneath, and
     * the back stack entry lets hideCharmsInventory pop it; it slides in from the bottom and
     * slides out on pop.
     */
    private void showCharmsFragment() {
        if (charmsFragment == null) {
            // try to recover from back stack
            charmsFragment = (CharmsInventoryFragment)
                    getSupportFragmentManager().findFragmentByTag(CharmsInventoryFragment.CHARMS_FRAGMENT_TAG);
        }
        if (charmsFragment == null) {
            charmsFragment = new CharmsInventoryFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimIds.slide_bottom_in, AnimIds.stay_as_is,
                AnimIds.stay_as_is, AnimIds.slide_bottom_out);
        transaction.add(ViewIds.user_profile_fragment_container, charmsFragment, CharmsInventoryFragment.CHARMS_FRAGMENT_TAG);
        transaction.addToBackStack(CharmsInventoryFragment.CHARMS_FRAGMENT_TAG);
        transaction.commit();
    }

    /**
     * Always builds a new instance, and replace removes whatever the container held, including a
     * charms fragment.
     */
    private void showContactFragment() {
        contactFragment = new ContactInfoFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.user_profile_fragment_container, contactFragment, ContactInfoFragment.CONTACT_FRAGMENT_TAG);
        transaction.commit();
    }

    /**
     * The fragment is only added when it is not attached yet, so calling this again after a
     * restore just sets the flag and freezes the app bar.
     */
    private void showCharmsInventory() {
        Logger.debug(TAG, "showCharmsInventory: ");
        if (charmsFragment == null || !charmsFragment.isAdded()) {
            showCharmsFragment();
        }
        charmsShowing = true;
        if (collapsingToolbar != null) {
            collapseAppBar();
        }
    }

    /**
     * Posted to the main looper so the fragment's dialogs are hidden on the UI thread whatever
     * thread reported the failure.
     */
    private void onContactUnavailable() {
        new Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (contactFragment != null) contactFragment.hideDialogs();
        });
    }

    /**
     * Scroll, exit-until-collapsed and snap let the header shrink with the scrolling content, and
     * the bar is then opened with animation.
     */
    private void expandAppBar() {
        appBarBehavior.a(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        appBar.setExpanded(true, true);
    }

    /**
     * With the flags cleared the bar no longer collapses on scroll, so it stays fully open while
     * the inventory is shown.
     */
    private void collapseAppBar() {
        appBarBehavior.a(0); // disable scroll flags
        appBar.setExpanded(true, true);
    }

    /**
     * Hiding goes through onBackPressed, which routes to hideCharmsInventory while the inventory
     * is showing.
     */
    private void toggleCharmsInventory() {
        if (charmsShowing) {
            onBackPressed();
        } else {
            showCharmsInventory();
        }
    }

    /**
     * Only when the inventory is showing does it clear the flag, call the fragment manager and
     * hand the current profile back to the details fragment; the app bar scroll flags are restored
     * in both cases.
     */
    private void hideCharmsInventory() {
        if (charmsShowing) {
            charmsShowing = false;
            getSupportFragmentManager().g();
            contactFragment.setContact(contact);
        }
        if (collapsingToolbar != null) {
            expandAppBar();
        }
    }

    /**
     * Invalidating first makes the load fetch fresh data; the repository reports back through the
     * listener methods this activity implements.
     */
    private void loadContact(long userId) {
        profileStorage.invalidate(userId);
        profileStorage.load(userId, this);
    }

    /**
     * Precedence is selected charms, then the profile's avatar; with neither set nothing is bound.
     * hasFlag is true only on the user's own profile.
     */
    private void updateAvatar() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (selectedCharms != null) {
                AvatarBinder.bind(avatarView, selectedCharms, hasFlag());
            } else if (contact != null) {
                AvatarBinder.bind(avatarView, contact.getAvatar(), hasFlag());
            }
        });
    }

    /**
     * Needs both the fragment and loaded data; otherwise the call is skipped.
     */
    private void updateCharmsFragment() {
        if (charmsFragment != null && contact != null) {
            charmsFragment.setContact(contact);
        }
    }

    @Override
    public ColorPalette getPalette() {
        return colorPalette;
    }

    /**
     * The first request sets the flag and opens the add dialog; further requests while it is
     * pending only show a toast. The argument is not read, the field id is used.
     */
    @Override
    public void add(long contactId) {
        if (isWaitingToAdd()) {
            Toast.makeText(this, Strings.user_waiting_to_add,
                    Toast.LENGTH_SHORT).show();
        } else {
            setWaitingToAdd(true);
        }
    }

    /**
     * True when the shown id equals the signed-in account's id; it gates the edit menu item and
     * taps on the charm image.
     */
    @Override
    public boolean hasFlag() {
        return  contactId == accountController.getUserId();
    }

    /**
     * Saves the pending selection through the charms cache with this activity as listener; with
     * nothing selected no call is made.
     */
    @Override
    public void finalizeSelectedCharms() {
        Logger.debug(TAG, "finalize selected charms: " + this.selectedCharms);
        if (this.selectedCharms != null) {
            this.contactCharmsManager.saveCharms(this.selectedCharms, this);
        }
    }

    @Override
    public TextView getNameView() {
        return repTagView;
    }

    @Override
    public ProfileData getContact() {
        return contact;
    }

    /**
     * Any fragment implementing FragmentContactRetriever, including ones the fragment manager
     * restores, is given this activity as its provider.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FragmentContactRetriever) {
            ((FragmentContactRetriever)fragment).setContactProvider(this);
        }
    }

    /**
     * While the inventory is shown back only closes it; otherwise the default behaviour finishes
     * or pops as usual.
     */
    @Override
    public void onBackPressed() {
        if (charmsShowing) {
            hideCharmsInventory();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Injection comes before super.onCreate because restored fragments attach there and may ask
     * the provider for data, and setTheme must come before setContentView to take effect.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // -1 means no theme extra was given, so the default theme stays.
            final int themeResId = extras.getInt(THEME_RES_ID, -1);
            if (themeResId != -1) {
                setTheme(themeResId);
            }
            showCharmsOnStart = extras.getBoolean(SHOW_CHARMS);
        }

        UiUtils.applyTheme(this);
        setContentView(Layouts.activity_user_profile);
        Toolbar toolbar = findViewById(ViewIds.user_profile_toolbar);
        setSupportActionBar(toolbar);
        appBar = findViewById(ViewIds.user_profile_appbar);
        // The presence of the app bar view decides which layout branch is set up.
        if (appBar != null) {
            collapsingToolbar = (CollapsingToolbarLayout) findViewById(ViewIds.user_profile_collapsing_toolbar_layout);
            appBarBehavior = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            // Depends on appBarBehavior being read on the line above.
            expandAppBar();
            repTagView = findViewById(ViewIds.user_profile_rep_tag);
        } else {
            // landscape layout without app bar
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) actionBar.f(false);
            landscapeRootView = findViewById(ViewIds.user_profile_landscape_root_view);
            landscapeAvatarContainer = findViewById(ViewIds.user_profile_landscape_avatar_container);
            landscapeNameView = findViewById(ViewIds.user_profile_landscape_name);
            repTagView = findViewById(ViewIds.user_profile_landscape_rep_tag);
        }

        // Throws when the id is missing and otherwise starts the first load, so contactId is set
        // before the click handlers and onStart use it.
        readUserIdFromIntent(extras);

        avatarView = findViewById(ViewIds.user_profile_avatar);
        // Shows the theme's placeholder until a real avatar gets bound.
        setAvatarPlaceholder(avatarView.getAvatarImageView());
        if (avatarView != null) {
            avatarView.getAvatarImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileImageDialog.show(getSupportFragmentManager(),
                            new ContactableIdentifier(contactId, false));
                }
            });
            // Charm taps open or close the inventory only on the user's own profile.
            avatarView.getCharmImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasFlag()) {
                        toggleCharmsInventory();
                    }
                }
            });
            updateAvatar();
        }
        avatarTarget = new AvatarTarget(this);

        // A recreated activity reuses the parcelled palette; a fresh one starts from the theme's
        // toolbar background colour.
        if (savedInstanceState != null) {
            colorPalette = savedInstanceState.getParcelable(COLOR_PALETTE);
        } else {
            colorPalette = createColorPalette(
                    UiUtils.getAttrColor(Attr.themeColorPal8ToolBarBackground, this));
        }
        applyColorPalette(colorPalette);

        // Restoring true calls setWaitingToAdd, which shows the add dialog again unless the user
        // has since become a contact.
        if (savedInstanceState != null) {
            setWaitingToAdd(savedInstanceState.getBoolean(WAITING_TO_ADD_STATE_KEY,
                    false));
            restoreFragments();
        } else {
            // start showing contact info
            showContactFragment();
        }

        // Runs after the details fragment is committed, so the inventory is added on top of it.
        if (showCharmsOnStart) {
            showCharmsInventory();
        }
    }

    /**
     * -1 serves for both missing extras and a missing key; InvalidParameterException then stops
     * the activity from being created.
     */
    private void readUserIdFromIntent(Bundle extras) {
        long id = -1;
        if (extras != null) {
            id = extras.getLong(USER_ID, -1);
        }
        if (id == -1) {
            throw new InvalidParameterException(
                    "Must supply Contact ID in intent extras");
        }
        this.contactId = id;
        loadContact(id);
    }

    /**
     * The own profile gets the edit item; a contact who is not blocked gets the favourite item
     * with an icon and title matching its current state; for anyone else neither item is made
     * visible here.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(Menus.menu_user_profile, menu);
        if (hasFlag()) {
            MenuItem menuItem = menu.findItem(ViewIds.action_edit_profile);
            if (menuItem != null) {
                menuItem.setVisible(true);
            }
        } else if (contactController.isContact(contactId) && !contactController.isBlocked(contactId)) {
            MenuItem favouriteItem = menu.findItem(ViewIds.menu_favorite);
            if (favouriteItem != null) {
                favouriteItem.setVisible(true);
                if (favouriteManager.isFavourite(contactId, false)) {
                    favouriteItem.setIcon(UiUtils.getAttrResource(Attr.iconFavorite, this));
                    favouriteItem.setTitle(Strings.unfavourite);
                } else {
                    favouriteItem.setIcon(UiUtils.getAttrResource(Attr.iconNotFavorite, this));
                    favouriteItem.setTitle(Strings.favourite);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Resets everything bound to the previous id: the inventory is hidden, the bar opened without
     * animation, data and selection cleared, the new id loaded and a new details fragment shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        hideCharmsInventory();
        if (appBar != null) {
            appBar.setExpanded(true, false);
        }
        contact = null;
        selectedCharms = null;
        readUserIdFromIntent(intent.getExtras());
        showContactFragment();
        // clean images for new contact
        avatarView.getAvatarImageView().setImageDrawable(null);
        avatarView.getCharmImageView().setImageDrawable(null);
    }

    /**
     * After toggling, invalidateOptionsMenu makes the system run onCreateOptionsMenu again so the
     * favourite icon and title follow the new state.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem pItem) {
        final int id = pItem.getItemId();

        if (id == ViewIds.action_edit_profile) {
            //edititng the profile
            startProfileEdit(contactId);
        } else if (id == ViewIds.menu_favorite) {
            this.favouriteManager.setFavourite(contactId, false);
            invalidateOptionsMenu(); // force update the menu item check icon
        }

        return super.onOptionsItemSelected(pItem);
    }

    /**
     * Only a finishing activity gets the slide-down exit animation; pausing for other reasons
     * keeps the default.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            overridePendingTransition(AnimIds.stay_as_is, AnimIds.slide_bottom_out);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Icons are tinted after the default preparation so they are tinted whatever state that
        // step leaves them in.
        boolean result = super.onPrepareOptionsMenu(menu);
        UiUtils.tintMenuIcons(this, menu, UiUtils.getAttrColor(
                Attr.themeColorPal8ProfileAppBarIconForeground, this));
        return result;
    }

    /**
     * Re-applies loaded data so views show updates that arrived while the screen was not visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (contact != null) {
            updateContactUi(contact);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(WAITING_TO_ADD_STATE_KEY, this.isWaitingToAdd());
        outState.putParcelable(COLOR_PALETTE, colorPalette);
    }

    /**
     * The details fragment is bound only when it is the visible one; the id-specific subscription
     * and the general listener are undone in onStop, and the invite dialog is closed if the user
     * became a contact meanwhile.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start listening for events
        if (!charmsShowing) {
            contactFragment.bind(this, contactId);
        }
        this.contactController.subscribe(this.contactId, this);
        this.contactController.addContactListener(this);
        dismissInviteDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop listening for events
        this.contactController.unsubscribe(this.contactId, this);
        this.contactController.removeContactListener(this);
    }

    /**
     * Only marks the cached entry stale; no load is started here.
     */
    @Override
    public void refreshContact() {
        profileStorage.invalidate(contactId);
    }

    @Override
    public ContactCharms getSelectedCharms() {
        return this.selectedCharms;
    }

    /**
     * Updates the UI components with the given contact
     *
     * @param contact the contact for which the ui will be updated
     */
    private void updateContactUi(ProfileData contact) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The runnable may run after the screen has started closing, so it does nothing once
            // finishing or destroyed.
            if (!isFinishing() && !isDestroyed()) {
                if (contactFragment != null) {
                    contactFragment.setContact(contact);
                }
                if (charmsFragment != null) {
                    charmsFragment.refreshUi();
                }
                // bind avatar to get notified when ready
                AvatarBinder.bind(avatarView.getAvatarImageView(), avatarTarget, contact);
                updateAvatar();
                if (collapsingToolbar != null) {
                    if (ContentFormatter.getInstance().getMode() == 1) {
                        collapsingToolbar.setTitle(ContentFormatter.getInstance().format(contact.getName()));
                    } else {
                        collapsingToolbar.setTitle(contact.getName());
                    }

                } else {
                    // landscape
                    landscapeNameView.setText(contact.getName());
                }
                // adjust the bottom margin of the expanded title
                if (collapsingToolbar != null) {
                    // The small bottom margin is set on every update, keeping the expanded title
                    // placed relative to the avatar.
                    int marginBottom = getResources().getDimensionPixelSize(Dimens.profile_avatar_collapsing_toolbar_margin_bottom_small);
                    collapsingToolbar.setExpandedTitleMarginBottom(marginBottom);
                }
            }
        });
    }

    /**
     * Opens the edit screen for this id as an activity started for a result.
     */
    private void startProfileEdit(long userId) {
        final Intent intent = ActivityProfileEdit.createIntent(this, userId);
        startActivityForResult(intent, 31);
    }

    @Override
    public void onContactUpdated(ProfileData contact) {
        setContact(contact);
    }

    /**
     * Nothing happens while finishing; otherwise an existing add dialog is closed first, then a
     * new one is shown on the UI thread when waiting is requested.
     */
    private void setWaitingToAdd(final boolean waiting) {
        this.waitingToAdd = waiting;
        if (!isFinishing()) {
            dismissInviteDialog();

            if (waiting) {
                runOnUiThread(() -> AddContactDialog.show(getSupportFragmentManager(), contactId, null));
            }
        }
    }

    /**
     * The layout is inflated without a parent because it becomes the dialog's content; the
     * positive button deletes the profile held in the contactId field and tells the details
     * fragment, while the negative one only closes.
     */
    @Override
    public void showRemoveContactDialog(long contactId) {
        View v = LayoutInflater.from(this).inflate(
                Layouts.dialog_remove_contact, null, false);
        ((DialogTitleWidget) v.findViewById(ViewIds.dialog_remove_contact_title))
                .setTitle(Strings.warning);
        ((TextView) v.findViewById(ViewIds.dialog_remove_contact_description))
                .setText(Strings.contact_delete_confirm);

        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.b(v);
        builder.c(Strings.yes, (dialog, which) -> {
            contactController.deleteContact(this.contactId);
            contactFragment.onContactRemoved();
        });
        builder.a(Strings.no, null);
        builder.a().show();
    }

    @Override
    public void onRefresh() {
        refreshContactFragment();
    }

    /**
     * The equals check skips a UI refresh when an identical profile arrives again; equals is
     * called on the argument, so it must not be null.
     */
    @Override
    public void setContact(ProfileData newContact) {
        if (!newContact.equals(this.contact)) {
            this.contact = newContact;
            updateContactUi(contact);
        }
    }

    /**
     * Only a failure before any data arrived hides the fragment's dialogs; a later not-found keeps
     * the data already on screen.
     */
    @Override
    public void onContactNotFound(long userId) {
        if (this.contact == null) {
            // failed to load initial contact data
            onContactUnavailable();
        }
    }

    /**
     * Reacts only to results for the shown id that did not fail and only once data is loaded,
     * redrawing from the data already held.
     */
    @Override
    public void onContactEvent(GroupLoadResult guidResult) {
        if (guidResult.getId() == contactId) {
            if (!guidResult.isFailed() && contact != null) {
                updateContactUi(contact);
            }
        }
    }

    @Override
    public void onContactEventIgnored(Contact contact, ContactError error) {

    }

    @Override
    public void onEventText(String textResult) {

    }

    // Contact Controller Events
    @Override
    public void onContactStatusChanged(final Contact status, ContactError error) {
        if (status.getId() == this.contactId) {
            this.refreshContactFragment();
        }
    }

    /**
     * Only error-free lists count; if the shown id is in them the user is now a contact, so the
     * pending add is dropped, which also closes the dialog, and the details are reloaded.
     */
    @Override
    public void onContactsReceived(Vector<Contact> contacts, ContactError error) {
        Logger.debug(TAG, "contactsReceived");
        if (error == null) {
            Logger.debug(TAG, "non group (personal) contacts");
            if (containsContact(this.contactId, contacts)) {
                Logger.debug(TAG, "received current displayed contact, setting waiting to add to false");
                setWaitingToAdd(false);
                this.refreshContactFragment();
            }
        }
    }

    /**
     * Linear scan that stops at the first id match; an empty vector gives false.
     */
    private boolean containsContact(long contactId, Vector<Contact> contacts) {
        boolean contains = false;

        for (final Contact contact : contacts) {
            if (contact.getId() == contactId) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    private ColorPalette createColorPalette(int color) {
        return new ColorPalette(color);
    }

    /**
     * run computes the palette from the avatar bitmap on whatever thread runs it and stores it in
     * the activity's field, then applies it on the UI thread.
     */
    class ColorPaletteUpdater implements Runnable {

        private Bitmap bitmap;

        ColorPaletteUpdater(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * The chained Palette call takes Color.TRANSPARENT as its fallback, so a TRANSPARENT
         * result sends the bitmap to ColorExtractor instead.
         */
        private ColorPalette extractPalette() {
            int dominantColor = Palette.a(bitmap).a().a(
                    Color.TRANSPARENT);
            if (dominantColor == Color.TRANSPARENT) {
                dominantColor = ColorExtractor.getDominantColor(bitmap);
            }
            return createColorPalette(dominantColor);
        }

        @Override
        public void run() {
            colorPalette = extractPalette();
            runOnUiThread(() -> {
                // Skips the UI work when the activity is finishing or destroyed or the ViewCompat
                // check on the avatar view fails.
                if (isFinishing() || isDestroyed() || !ViewCompat.z(avatarView)) {
                    return;
                }
                AvatarBinder.bind(avatarView.getAvatarImageView(), contact, false);
                updateAvatar();
                // Colour animators are only started while the details fragment is attached, since
                // it builds them from its own views.
                if (contactFragment.isAdded()) {
                    for (ObjectAnimator animator : contactFragment.createAnimators(colorPalette)) {
                        animator.start();
                    }
                }
                applyColorPalette(colorPalette);
            });
        }
    }

    /**
     * Batch updates reload the details only when they include the shown id.
     */
    @Override
    public void onContactsUpdated(Vector<Contact> contacts) {
        if (containsContact(this.contactId, contacts)) {
            this.refreshContactFragment();
        }
    }

    @Override
    public void onContactListUpdated(Vector<Contact> contacts, ContactError error) {
        if (containsContact(this.contactId, contacts)) {
            this.refreshContactFragment();
        }
    }

    @Override
    public void onContactsAdded(Vector<Contact> contacts) {

        if (containsContact(this.contactId, contacts)) {
            this.refreshContactFragment();
        }
    }

    /**
     * Adding first makes sure the loaded profile is a favourite and then adds the contact;
     * removing only removes the contact.
     */
    @Override
    public void onFavouriteToggled(boolean added, long userId) {
        if (added) {
            if (!this.favouriteManager.isFavourite(getContact())) {
                favouriteManager.addFavourite(getContact());
            }
            contactController.addContact(userId);
        } else {
            contactController.removeContact(userId);
        }
    }

    /**
     * Returns an OK result with the NAVIGATION extra to the caller and finishes after the
     * animation delay.
     */
    @Override
    public void onNavigationRequested(NavigationRequest request) {
        Intent intent = new Intent();
        intent.putExtra("NAVIGATION", 7);
        setResult(RESULT_OK, intent);
        finishDelayed();
    }

    /**
     * A null palette, such as one missing from a saved bundle, leaves all colours as they are;
     * each layout branch paints its own views, and both set the status bar colour.
     */
    private void applyColorPalette(ColorPalette colorPalette) {
        if (colorPalette == null) {
            return;
        }
        if (collapsingToolbar != null) {
            collapsingToolbar.setContentScrimColor(colorPalette.getBackground());
            collapsingToolbar.setStatusBarScrimColor(colorPalette.getBackground());
            collapsingToolbar.setBackgroundColor(colorPalette.getBackground());
            collapsingToolbar.setExpandedTitleColor(colorPalette.getTitleColor());
            collapsingToolbar.setCollapsedTitleTextColor(colorPalette.getTitleColor());
            getWindow().setStatusBarColor(colorPalette.getStatusBarColor());
        } else {
            landscapeNameView.setTextColor(colorPalette.getTitleColor());
            landscapeRootView.setBackgroundColor(colorPalette.getBackground());
            landscapeAvatarContainer.setBackgroundColor(colorPalette.getBackground());
            getWindow().setStatusBarColor(colorPalette.getStatusBarColor());
        }
        if (charmsFragment != null) {
            charmsFragment.refreshUi();
        }
    }

    /**
     * Notified when the specified charm profile has been selected by the user.
     *
     * @param contactCharms The charm profile which has been selected.
     */
    @Override
    public void onCharmsSelected(ContactCharms contactCharms) {
        // The pending selection replaces the avatar at once and is pushed to the inventory
        // fragment when data is loaded.
        selectedCharms = contactCharms;
        updateAvatar();
        updateCharmsFragment();
    }

    @Override
    public void onCharmSelectionChanged(boolean anySelected) {
        // The selection is cleared whatever anySelected says, so the avatar falls back to the
        // profile's own image.
        Logger.error(TAG, "onCharmSelectedSet(" + anySelected + ")");
        this.selectedCharms = null;
        updateAvatar();
        updateCharmsFragment();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public int getScreenType() {
        return 6;
    }

    /**
     * The placeholder comes from a theme attribute resolved with the image view's context, so it
     * follows the applied theme.
     */
    private void setAvatarPlaceholder(ImageView imageView) {
        int avatarPlaceholderResId = UiUtils.getAttrResource(
                Attr.pal8_contact_avatar_placeholder, imageView.getContext());
        imageView.setImageResource(avatarPlaceholderResId);
    }
}
