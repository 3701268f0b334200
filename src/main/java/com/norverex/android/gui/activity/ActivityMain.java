/*
 * Hosts the main tabbed screen and its chat pane in a split layout, routing launch intents, deep
 * links, login broadcasts and activity results to a selected tab or an opened chat. Requests
 * arriving at creation are parked in fields such as pendingContact, webUiLink and
 * activityResultCode and acted on in onResumeFragments, while intents reaching onNewIntent are
 * handled at once through handleDeepLink, a dynamic link fallback or handleIntent. Chats are
 * FragmentChat back stack entries under a primary or a nested tag, tracked by currentChatTag. The
 * selected tab is an index from 0 to 4 in ActivityMainViewModel, which resetNavigation and
 * syncNavigationTab restore.
 */
package com.norverex.android.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.norverex.android.AnimRes;
import com.norverex.android.AppBools;
import com.norverex.android.AttrIds;
import com.norverex.android.LayoutIds;
import com.norverex.android.NorverexApplication;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.android.widget.SplitPaneLayout;
import com.norverex.android.base.connection.Resettable;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.login.LoginResult;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.message.UnreadCountersRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.SubscriberChecks;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.dialogqueue.DialogScreen;
import com.norverex.android.gui.ThemeHelper;
import com.norverex.android.gui.activity.viewmodel.ActivityMainViewModel;
import com.norverex.android.gui.activity.viewmodel.ActivityMainViewModelImpl;
import com.norverex.android.gui.chat.FragmentChat;
import com.norverex.android.gui.contacts.FragmentContacts;
import com.norverex.android.gui.dialog.LogoutConfirmationDialogFragment;
import com.norverex.android.gui.dialog.UmbDialogs;
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle;
import com.norverex.android.gui.fragment.creditpurchase.CreditPurchaseBindingsKt;
import com.norverex.android.gui.fragment.creditpurchase.CreditPurchaseViewModel;
import com.norverex.android.gui.group.profile.JoinGroupViewModelImpl;
import com.norverex.android.gui.pages.PageType;
import com.norverex.android.gui.util.ProfileNavigator;
import com.norverex.android.gui.util.ToastHelper;
import com.norverex.android.gui.util.ToastViewModel;
import com.norverex.android.gui.util.ToastViewModelImpl;
import com.norverex.android.gui.util.mvvm.EventObserverKt;
import com.norverex.android.gui.widget.ViewModelFactoryProvider;
import com.norverex.android.newsfeed.NewsFeedActivity;
import com.norverex.android.service.NorverexEnvironment;
import com.norverex.android.storage.NorverexPreferences;
import com.norverex.android.store.presentation.CreditPurchaseViewModelImpl;
import com.norverex.android.preferences.ActivityPreferences;
import com.norverex.android.util.DeepLinkRouter;
import com.norverex.android.util.DeepLinkRouter2;
import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;
import com.norverex.core.controller.group.GroupService;

import java.net.URISyntaxException;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import kotlin.Unit;

import app.ui.BaseThemedActivity;
import login.LoginListener;
import host.ChatListener;
import host.ContactListener;
import host.HostRefreshable;
import host.NavigationListener;
import host.SignOutListener;
import host.StoreTarget;

public class ActivityMain extends BaseThemedActivity implements NavigationListener, SignOutListener, ContactListener, ChatListener, HostRefreshable, Resettable, ViewModelFactoryProvider {

    /**
     * Value of the ACTION extra that handleActionExtras answers with goToLoggedOut, reading
     * PREVENT_ACTIVITY_RESTART from the same extras to decide whether a themed activity may
     * restart.
     */
    public static final String ACTION_GO_TO_LOGGEDOUT_STATE = "GO_TO_LOGGEDOUT_STATE";
    public static final String PREVENT_ACTIVITY_RESTART = "PREVENT_ACTIVITY_RESTART";

    /**
     * Boolean key in the extras of a result for request code 7709; when true, onResumeFragments
     * restarts the activity through restartWithTheme.
     */
    public static final String RESET_ACTIVITY = "RESET_ACTIVITY";

    /**
     * ACTION values handled by handleActionExtras: view_profile reads PROFILE_ID and IS_GROUP from
     * the extras, view_group_profile reads GROUP_NAME.
     */
    public static final String ACTION_VIEW_PROFILE = "view_profile";
    public static final String ACTION_VIEW_GROUP_PROFILE = "view_group_profile";

    public static final String PROFILE_ID = "PROFILE_ID";
    public static final String IS_GROUP_ID = "IS_GROUP";
    public static final String GROUP_NAME = "GROUP_NAME";

    /**
     * Bundle keys under which WebUiLink stores its link string and registered flag in the saved
     * instance state.
     */
    private static final String WEB_UI_LINK_KEY = "WEB_UI_LINK_KEY";
    private static final String WEB_UI_REGISTERED_KEY = "WEB_UI_REGISTERED_KEY";

    /**
     * Immutable pair of a web link and a registered flag, held in webUiLink until
     * onResumeFragments routes it, and carried across recreation through save and restore.
     */
    private static class WebUiLink {
        private final Uri uri;
        private final boolean registered;

        public WebUiLink(Uri uri, boolean registered) {
            this.uri = uri;
            this.registered = registered;
        }

        /**
         * Returns null when the bundle is null or holds no link string, so a first launch and a
         * save made without a link look the same; a missing registered flag reads as false.
         */
        public static @Nullable
        WebUiLink restore(final Bundle bundle) {
            WebUiLink result = null;
            if (bundle != null) {
                final String addressString = bundle.getString(WEB_UI_LINK_KEY, null);
                final boolean isRegistered = bundle.getBoolean(WEB_UI_REGISTERED_KEY, false);
                if (addressString != null) {
                    result = new WebUiLink(Uri.parse(addressString), isRegistered);
                }
            }
            return result;
        }

        public Uri getUri() {
            return uri;
        }

        /**
         * Writes both keys that restore reads back, so the pair round-trips through
         * onSaveInstanceState and onCreate.
         */
        public void save(Bundle out) {
            out.putString(WEB_UI_LINK_KEY, uri.toString());
            out.putBoolean(WEB_UI_REGISTERED_KEY, registered);
        }
    }

    private static final String CATEGORY = "aMain";
    /**
     * True between onResume and onPause; openChat and handleActionExtras pass it as the animate
     * flag, so a chat opened while the activity is not in the foreground switches panes without
     * animation.
     */
    private boolean resumed = false;

    /**
     * Request code of the last accepted activity result, or -1 for none; set in onActivityResult
     * and consumed and reset in onResumeFragments.
     */
    private int activityResultCode = -1;
    private Bundle pendingExtras;
    /**
     * Chat to open on the next onResumeFragments, set from a VIEW_CONVERSATION launch intent or a
     * stored share target; cleared once opened or when the activity stops outside a configuration
     * change.
     */
    private ContactableIdentifier pendingContact;
    private boolean openNewsFeed;
    private static final String FROM_CONFIGURATION_CHANGE = "FROM_CONFIGURATION_CHANGE";

    private static final String FRAGMENT_CHAT_TAG = "fragment_chat_tag";
    private static final String FRAGMENT_NESTED_CHAT_TAG = "fragment_nested_chat_tag";
    /**
     * Tag under which openChatInternal and isChatFragmentVisible look up the current chat:
     * FRAGMENT_NESTED_CHAT_TAG while a private chat sits over a group chat, FRAGMENT_CHAT_TAG
     * otherwise, and null right after popChatFragment.
     */
    private String currentChatTag = FRAGMENT_CHAT_TAG;

    // actions
    private static final String ACTION_OPEN_CHATS = "com.norverex.android.action.open.chats";
    /**
     * Values of the ACTION extra written by the static start methods and switched on in
     * handleActionExtras; the START_CHAT action is spelled out inline in both places instead.
     */
    private static final String ACTION_OPEN_CONTACTS = "com.norverex.android.action.open.contacts";
    private static final String ACTION_OPEN_GROUPS = "com.norverex.android.action.open.groups";
    private static final String ACTION_OPEN_HOME = "com.norverex.android.action.open.home";

    private static final String ACTION_OPEN_NEWS_FEED = "com.norverex.android.action.open.news_feed";
    private static final String ACTION_OPEN_DISCOVER = "com.norverex.android.action.open.discover";

    /**
     * Registered with setResettable in onCreate so it can call reset, which signs the user out;
     * onDestroy clears the registration.
     */
    @Inject
    ServerEventController connectionManager;

    @Inject
    LoginController loginManager;

    @Inject
    NorverexEnvironment appService;

    @Inject
    UnreadCountersRepo messageStore;

    @Inject
    BottomNavigationUnreadBinder.Factory drawerFactory;

    @Inject
    ProfileStateSource profileRepository;

    @Inject
    GroupListRepo subscriptionManager;

    @Inject
    GroupService groupController;

    /**
     * Receives the DialogScreen matching the selected tab in syncNavigationTab before
     * mainNavigator.show runs.
     */
    @Inject
    DialogQueueController tabSelector;

    @Inject
    DeepLinkRouter linkHandler;

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return viewModelFactory;
    }

    /**
     * Shared by every ViewModelProvider in this activity and handed to others through
     * getViewModelFactory.
     */
    @Inject
    ViewModelProvider.Factory viewModelFactory;

    @Inject
    UmbDialogs mainNavigator;

    // other
    private BroadcastReceiver loginReceiver;
    /**
     * Built by setupDrawer from drawerFactory and the main view model; onTabShown and onTabHidden
     * bracket the time a chat covers the tabs on phone layouts, and onDestroy detaches and nulls
     * it.
     */
    private BottomNavigationController slidingMenu;
    private SplitPaneLayout splitPane;

    private WebUiLink webUiLink;

    /**
     * Holds the selected tab index and sidebar visibility, and supplies the connection, timeout
     * and status LiveData observed in onCreate.
     */
    private ActivityMainViewModel mainViewModel;
    /**
     * Created only when the user is logged in at onCreate, so it stays null for a launch made
     * while logged out.
     */
    private CreditPurchaseViewModel creditPurchaseViewModel;

    @Inject
    BillingLifecycle creditPurchaseCallback;

    /**
     * Only onRestartRequired acts, restarting through restartWithTheme; success and failure are
     * ignored here. Added in onCreate and removed in onDestroy.
     */
    LoginListener authListener = new LoginListener() {
        @Override
        public void onLoginSuccess(final LoginResult.Success event) {
        }

        @Override
        public void onLoginFailure(final LoginResult.Failure event) {
        }

        public void onRestartRequired() {
            onRestartRequested();
        }
    };

    /**
     * The chat start helpers all funnel into startChatIntent, with dontUnsubscribe and
     * autoJoinGroup defaulting to false wherever a caller does not pass them.
     */
    public static void startChat(Context context, long contactableId, boolean isGroup) {
        startChatNoUnsubscribe(context, contactableId, isGroup, false);
    }

    public static void startChatNoUnsubscribe(Context context, long contactableId, boolean isGroup, boolean dontUnsubscribe) {
        startChatIntent(context, contactableId, isGroup, dontUnsubscribe, false);
    }

    public static void startChatWith(Context context, ContactableIdentifier contactableIdentifier) {
        startChatWithAutoJoin(context, contactableIdentifier, false);
    }

    public static void startChatWithAutoJoin(Context context, ContactableIdentifier contactableIdentifier, boolean autoJoinGroup) {
        ActivityMain.startChatIntent(context, contactableIdentifier.getId(), contactableIdentifier.isGroup(), false, autoJoinGroup);
    }

    /**
     * Starts this activity with the START_CHAT action and chat arguments as extras;
     * handleActionExtras later forces the auto-join and no-unsubscribe flags to false for a
     * private contact. Unlike the tab starters it sets no CLEAR_TOP flag.
     */
    public static void startChatIntent(Context context, long contactableId, boolean isGroup, boolean dontUnsubscribe, boolean autoJoinGroup) {
        final Intent intent = new Intent(context, ActivityMain.class);
        intent.putExtra("ACTION", "com.norverex.android.service.intent.action.START_CHAT");
        intent.putExtra("CONTACTABLE_ID", contactableId);
        intent.putExtra("CONTACTABLE_IS_GROUP", isGroup);
        intent.putExtra("ARG_NOT_UNSUBSCRIBE", dontUnsubscribe);
        intent.putExtra("ARG_AUTO_JOIN_GROUP", autoJoinGroup);
        context.startActivity(intent);
    }

    /**
     * Each tab starter clears activities above an existing ActivityMain in the task and sets an
     * ACTION extra that handleActionExtras maps to a tab index, here Home at index 0.
     */
    public static void startHome(Context context) {
        Intent intent = new Intent(context, ActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ACTION", ACTION_OPEN_HOME);
        context.startActivity(intent);
    }

    /**
     * Selects the Home tab through handleActionExtras and then starts NewsFeedActivity on top of
     * it.
     */
    public static void startNewsFeed(Context context) {
        Intent intent = new Intent(context, ActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ACTION", ACTION_OPEN_NEWS_FEED);
        context.startActivity(intent);
    }

    public static void startDiscover(Context context) {
        Intent intent = new Intent(context, ActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ACTION", ACTION_OPEN_DISCOVER);
        context.startActivity(intent);
    }

    public static void startChats(Context context) {
        Intent intent = new Intent(context, ActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ACTION", ACTION_OPEN_CHATS);
        context.startActivity(intent);
    }

    public static void startContacts(Context context) {
        Intent intent = new Intent(context, ActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ACTION", ACTION_OPEN_CONTACTS);
        context.startActivity(intent);
    }

    public static void startGroups(Context context) {
        Intent intent = new Intent(context, ActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ACTION", ACTION_OPEN_GROUPS);
        context.startActivity(intent);
    }

    /** The settings hub (the link routers' settings host), as the home tab's settings entry opens it. */
    public static void startSettings(Context context) {
        ActivityPreferences.start3(context);
    }

    /** The user's account: the home tab, with the user's balance, reputation and profiles. */
    public static void startAccount(Context context) {
        // Delegates entirely to startHome; no separate account screen is started.
        startHome(context);
    }

    /**
     * Pops the primary chat entry inclusively, which also removes a nested chat stacked above it.
     * The pop is skipped once state is saved, because a fragment manager throws on back stack
     * changes after that point, and the chat then stays on the back stack.
     */
    private void popChatFragment() {
        // No current Chat Tag since it is being popped
        currentChatTag = null;
        FragmentManager fm = getSupportFragmentManager();
        if (!fm.isStateSaved()) {
            fm.popBackStackImmediate(FRAGMENT_CHAT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Finishes this instance and starts a fresh one with a bare intent, so the new instance is
     * built with the saved theme and carries none of the old launch extras. The transition is
     * overridden after both finish and startActivity so leaving and entering use the same pair of
     * animations.
     */
    private void restartWithTheme() {
        Logger.debug("aMain", "Activity main will be resumed with theme changed to: " + ThemeHelper.getThemeName(ThemeHelper.getSavedTheme(this)));
        Intent intent = new Intent(this, ActivityMain.class);
        finish();
        int enter = AnimRes.ENTER;
        int exit = AnimRes.EXIT;
        overridePendingTransition(enter, exit);
        startActivity(intent);
        overridePendingTransition(enter, exit);
    }

    /**
     * Only records the result; onResumeFragments acts on it later. The code is reset first so a
     * rejected result never leaves an older code in place, and a result is kept only when it is
     * RESULT_OK with a non-null intent carrying extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(CATEGORY, "onActivityResult() request: " + requestCode + ", result: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        activityResultCode = -1;

        if (resultCode != RESULT_OK) {
            Logger.fatal(CATEGORY, "onActivityResult() called with result not okay");
            return;
        }

        if (data == null) {
            Logger.fatal(CATEGORY, "onActivityResult() Intent data was null");
            return;
        }

        Bundle extras = data.getExtras();
        if (extras == null) {
            Logger.fatal(CATEGORY, "onActivityResult() called with no arguments");
            return;
        }

        activityResultCode = requestCode;
        pendingExtras = data.getExtras();
    }

    /**
     * Back goes to the innermost chat first: a nested chat returns to the group chat beneath and
     * resyncs the tab, a primary chat is popped and the tabs restored with animation, and with no
     * chat the default handling runs. A chat whose handleBackPress returns true consumes the
     * press.
     */
    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentChat nestedChatFragment = (FragmentChat) fm.findFragmentByTag(FRAGMENT_NESTED_CHAT_TAG);
        if (nestedChatFragment != null) {
            // If back isn't handled by the chat fragment and the activity isn't finishing, return to
            // the chat underneath
            if (!nestedChatFragment.handleBackPress() && !isFinishing()) {
                currentChatTag = FRAGMENT_CHAT_TAG;
                fm.popBackStack();
                syncNavigationTab();
            }
            return;
        } else {
            FragmentChat chatFragment = (FragmentChat) fm.findFragmentByTag(FRAGMENT_CHAT_TAG);
            if (chatFragment != null) {
                // If back isn't handled by the chat fragment and the activity isn't finishing, pop it
                // and return to the tab behaviour
                if (!chatFragment.handleBackPress() && !isFinishing()) {
                    fm.popBackStack();
                    resetNavigation(true);
                }
                return;
            }

        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Trace trace = FirebasePerformance.startTrace("onCreateTrace");
        // Dependencies are injected before super.onCreate so the fields are set by the time
        // restored fragments attach.
        AndroidInjection.inject(this);
        Logger.debug(CATEGORY, "onCreate()");
        FirebaseCrashlytics.getInstance().log("ActivityMain.onCreate()");

        super.onCreate(savedInstanceState);

        // Lets the connection controller trigger reset, which signs out on the main thread.
        connectionManager.setResettable(this);

        // The view model must exist before setupDrawer, which passes it to the drawer factory.
        mainViewModel = new ViewModelProvider(this, viewModelFactory).get(ActivityMainViewModelImpl.class);
        // A true connection state routes the hardware volume keys to the voice call stream; false
        // or null restores the default stream.
        mainViewModel.getConnectionState().observe(this, this::onVolumeChanged);
        mainViewModel.getLoadingTimedOut().observe(this, this::setBannerVisible);
        mainViewModel.getStatusText().observe(this, this::setBannerText);

        ToastViewModel toastViewModel = new ViewModelProvider(this, viewModelFactory).get(ToastViewModelImpl.class);
        EventObserverKt.observeEvent(toastViewModel.getMessages(), this, this::showToast);

        final IntentFilter loginIntentFilter = new IntentFilter();
        loginIntentFilter.addAction("com.norverex.android.ACTION_LOGIN_FINISHED");
        // Runs after sendLoginFinished. If the theme saved for the user differs from the one this
        // instance was built with, the activity restarts instead; otherwise the sidebar shows and
        // a tab is chosen: a returning user for whom shouldOpenDiscover is false lands on Chats at
        // index 2, a new registration or a Discover-bound profile on Discover at index 1.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ThemeHelper.getThemeResId(context) != getCurrentThemeId()) {
                    restartWithTheme();
                } else {

                    mainViewModel.setSidebarVisible(true);
                    boolean isNewRegistration = intent.getBooleanExtra("IsNewRegistration", false);

                    if (!isNewRegistration && !SubscriberChecks.shouldOpenDiscover(profileRepository.observeUpdates().getValue())) {
                        mainViewModel.setSelectedTab(2);
                    } else {
                        mainViewModel.setSelectedTab(1);
                    }

                    // Deal with any web login links
                    NorverexPreferences norverexPreferences = ((NorverexApplication) getApplication()).getNorverexPreferences();
                    // A web link saved before login is moved into webUiLink with registered set to
                    // the new-registration flag and removed from preferences so it is routed only
                    // once.
                    String data = norverexPreferences.getWebUiLinkData();
                    if (data != null) {
                        webUiLink = new WebUiLink(Uri.parse(data), isNewRegistration);
                        norverexPreferences.clearWebUiLinkData();
                    }
                }
            }
        };

        // Not exported, so only broadcasts from this app, such as sendLoginFinished with its
        // package set, reach it; onDestroy unregisters it.
        ContextCompat.registerReceiver(this, loginReceiver, loginIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        setContentView(LayoutIds.ACTIVITY_MAIN);
        setupDrawer();

        // The split pane must be found before resetNavigation below, which drives its panes.
        splitPane = findViewById(ViewIds.SPLIT_PANE);

        // Deal with any web login links
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null && !uri.getScheme().equals("norverex")) {
                NorverexPreferences norverexPreferences = ((NorverexApplication) getApplication()).getNorverexPreferences();
                norverexPreferences.saveWebUiLinkData(uri.toString());
                getIntent().setAction("");
            }
        }
        // A fresh instance has no link yet at this point, so a link saved in onSaveInstanceState
        // before recreation is restored here.
        if (webUiLink == null) {
            webUiLink = WebUiLink.restore(savedInstanceState);
        }

        // restore logout confirmation dialog if it's showing
        LogoutConfirmationDialogFragment dialog = (LogoutConfirmationDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("dfLogoutConfirmation");

        // A confirmation dialog restored by the fragment manager is pointed at this new instance
        // as its logout listener.
        if (dialog != null) {
            dialog.setOnLogoutListener(this);
        }

        // no chat open: show the tabs
        FragmentChat chatFragment = (FragmentChat) getSupportFragmentManager().findFragmentByTag(FRAGMENT_CHAT_TAG);
        if (chatFragment == null) {
            resetNavigation(false);
            splitPane.matchPrimaryWidth();
        }

        // On phone layouts only one pane shows: the chat pane when a chat fragment was restored,
        // otherwise the tab list; tablet layouts leave the panes as the layout sets them.
        if (!getResources().getBoolean(AppBools.TABLET_LAYOUT)) {
            if (chatFragment != null) {
                splitPane.showSecondaryPane(false);
            } else {
                splitPane.showPrimaryPane(false);
            }
        }

        // Remember a conversation requested by the launching intent; it is opened in onResumeFragments
        final Intent intent = getIntent();
        final String action = intent.getAction();
        // GROUP_ID is checked before CONTACT_ID, so an intent carrying both opens the group. An id
        // of zero or below is reported to Crashlytics and opens nothing, and a VIEW_CONVERSATION
        // intent with neither extra leaves pendingContact null.
        if ("VIEW_CONVERSATION".equals(action)) {
            // Handle group chat
            if (intent.hasExtra("GROUP_ID")) {
                long groupId = intent.getLongExtra("GROUP_ID", -1);
                if (groupId <= 0) {
                    FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("aMain received an intent with extraGROUP_IDthat had value: " + groupId));
                    pendingContact = null;
                } else {
                    pendingContact = new ContactableIdentifier(groupId, true);
                }
                // Clear the intent to prevent reprocessing it
                setIntent(new Intent());
                // Handle private chat
            } else if (intent.hasExtra("CONTACT_ID")) {
                long contactId = intent.getLongExtra("CONTACT_ID", -1);
                if (contactId <= 0) {
                    FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("aMain received an intent with extraGROUP_IDthat had value: " + contactId));
                    pendingContact = null;
                } else {
                    pendingContact = new ContactableIdentifier(contactId, false);
                }

                // Clear the intent to prevent reprocessing it
                setIntent(new Intent());
            } else {
                pendingContact = null;
            }
        }

        // Credit purchase bindings are set up only for a session already logged in when the
        // activity is created.
        if (loginManager.isLoggedIn()) {
            creditPurchaseViewModel = new ViewModelProvider(this, this.viewModelFactory).get(CreditPurchaseViewModelImpl.class);
            CreditPurchaseBindingsKt.bindCreditPurchase(this, creditPurchaseViewModel, creditPurchaseCallback);
        }

        loginManager.addListener(authListener);

        // The performance trace spans injection through all setup steps above.
        trace.stop();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(CATEGORY, "onDestroy()");
        FirebaseCrashlytics.getInstance().log("ActivityMain.onDestroy()");

        super.onDestroy();

        // Undoes each registration made in onCreate: the resettable hook, the login listener, the
        // login receiver and the drawer binder.
        connectionManager.clearResettable();

        loginManager.removeListener(authListener);

        unregisterReceiver(loginReceiver);

        if (slidingMenu != null) {
            slidingMenu.detach();
            slidingMenu = null;
        }
    }

    /**
     * Intents with an al_applink_data extra are dropped. An intent with data is routed as a deep
     * link, falling back to Firebase dynamic link resolution when no router accepts it; an intent
     * without data goes through handleIntent.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        Logger.debug(CATEGORY, "onNewIntent() " + intent.getData());
        super.onNewIntent(intent);

        if (isFacebookIntent(intent)) {
            Logger.fatal(CATEGORY, "onNewIntent(): Facebook intent, intent dismissed");
            return;
        }

        // Handling deep linking
        final String link = intent.getDataString();
        if (link != null) {
            // The success and failure listeners are registered with this activity, so the Tasks
            // API drops them if the activity stops before resolution completes.
            if (handleDeepLink(link) == false) {
                // Fallback to legacy, resolve the dynamic link
                FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                        .addOnSuccessListener(ActivityMain.this, pendingDynamicLinkData -> onDynamicLinkSuccess(link, intent, pendingDynamicLinkData))
                        .addOnFailureListener(ActivityMain.this, e -> onDynamicLinkFailure(link, e));
            }
        } else {
            handleIntent(intent);
        }
    }

    /**
     * Determines whether the supplied link is handled by the deep link router.
     */
    private Boolean handleDeepLink(final String link) {
        // The newer router is tried only for URLs it supports and DeepLinkRouter2 only otherwise,
        // so a URL is routed at most once here. Either router's result counts as handled unless it
        // is -1 or -2; for example a result of 0 returns true, while -2 returns false and sends
        // onNewIntent to the dynamic link fallback. A null link returns false.
        if (link != null) {
            boolean handled = false;
            // Try the new link handler first
            if (linkHandler.isSupportedUrl(link)) {
                int wolfResult = linkHandler.routeUrl(this, link);
                Logger.debug(CATEGORY, "WOLF link: " + wolfResult);
                handled = (wolfResult != -2) &&
                        (wolfResult != -1);
            } else {
                // Otherwise fallback to the old one
                if (DeepLinkRouter2.isHandledUrl(link, getApplicationContext())) {
                    int result = DeepLinkRouter2.processUrlSilently(link, this);
                    handled = (result != -2) &&
                            (result != -1);
                } else {
                    handled = false;
                }
            }

            return handled;
        }

        return false;
    }

    /**
     * Opens the original link, not a resolved one, through UiHelper when dynamic link resolution
     * fails.
     */
    private void onDynamicLinkFailure(String link, Exception e) {
        Logger.fatal(CATEGORY, "getDynamicLink:onFailure", e);
        // If the legacy dynamic link doesn't resolve, pass on the original link as a browser intent
        UiHelper.openUrlInApp(getApplicationContext(), link);
    }

    /**
     * A resolved link goes back through handleDeepLink, and if no router takes it the original
     * link is opened through UiHelper. When nothing was resolved the intent is treated as a plain
     * navigation intent.
     */
    private void onDynamicLinkSuccess(final String link, final Intent intent, final PendingDynamicLinkData pendingDynamicLinkData) {
        if (pendingDynamicLinkData != null) {
            Uri deepLink = pendingDynamicLinkData.getLink();
            if (deepLink != null) {
                // Deep Link found. Handle the deep link.
                boolean handled = handleDeepLink(deepLink.toString());
                if (handled == false) {
                    // Try handing off to a browser intent
                    UiHelper.openUrlInApp(getApplicationContext(), link);
                }
            } else {
                handleIntent(intent);
            }
        } else {
            handleIntent(intent);
        }
    }

    /**
     * Handles the navigation requested by an intent.
     *
     * @param intent the intent to handle
     */
    private void handleIntent (final Intent intent) {
        // Reached only from onNewIntent paths, so these intents act at once instead of being
        // parked in pendingContact as in onCreate.
        final String action = intent.getAction();

        // Ids are not checked here: a VIEW_CONVERSATION intent without GROUP_ID opens CONTACT_ID,
        // and a missing id defaults to -1, which openChatInternal answers with a not-found toast.
        if ("VIEW_CONVERSATION".equals(action)) {
            // Handling group chat
            if (intent.hasExtra("GROUP_ID")) {
                final long groupId = intent.getLongExtra("GROUP_ID", -1);
                final boolean autoJoin = intent.getBooleanExtra("ARG_AUTO_JOIN_GROUP", false);
                openChat(new ContactableIdentifier(groupId, true), autoJoin);
                // Handling private chat
            } else {

                final long contactId = intent.getLongExtra("CONTACT_ID", -1);
                final boolean autoJoin = intent.getBooleanExtra("ARG_AUTO_JOIN_GROUP", false);
                openChat(new ContactableIdentifier(contactId, false), autoJoin);
            }
        } else if ("VIEW_MESSAGES".equals(action)) {
            // VIEW_MESSAGES drops any open chat and selects Chats at index 2.
            resetNavigation(false);
            mainViewModel.setSelectedTab(2);
        }

        // Runs for every intent, VIEW_CONVERSATION ones included; without an ACTION extra it only
        // logs.
        handleActionExtras(intent.getExtras());

        // check if any links are waiting to be shared
        NorverexPreferences norverexPreferences = ((NorverexApplication) getApplication()).getNorverexPreferences();

        // A pending share target becomes pendingContact, which the next onResumeFragments opens.
        if (norverexPreferences.getShareToIntent() != null) {
            setSharingContact();
        }

        // Look for a web login link
        final String data = norverexPreferences.getWebUiLinkData();
        // A VIEW intent with a non-norverex scheme becomes webUiLink only if preferences hold no
        // stored link, which onResumeFragments would load instead.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && (data == null) && (intent.getScheme() != null) && !intent.getScheme().equals("norverex")) {
            webUiLink = new WebUiLink(intent.getData(), false);
            intent.setAction("");
        }
    }

    private void syncNavigationTab() {
        // Reads the tab index held by the view model and hands the matching DialogScreen to
        // tabSelector; an index outside 0 to 4 leaves the previous screen set, yet mainNavigator
        // is still asked to show.
        final int currentTabIndex = mainViewModel.getSelectedTab().getValue();
        switch (currentTabIndex) {
            case 0:
                // HOME
                tabSelector.setCallback(DialogScreen.HOME);
                break;
            case 1:
                // DISCOVER
                tabSelector.setCallback(DialogScreen.DISCOVER);
                break;
            case 2:
                // RECENT CHATS
                tabSelector.setCallback(DialogScreen.CHATS);
                break;
            case 3:
                // GROUPS
                tabSelector.setCallback(DialogScreen.GROUPS);
                break;
            case 4:
                // CONTACTS
                tabSelector.setCallback(DialogScreen.CONTACTS);
                break;
        }

        mainNavigator.show(this);
    }

    private void resetNavigation(final boolean animate) {
        // Returns from any chat to the tab list in a fixed order: the chat back stack is popped,
        // the primary pane shown and sized, the drawer told the tabs are visible, and the dialog
        // screen synced to the current tab. Callers that want another tab set it afterwards.
        popChatFragment();
        splitPane.showPrimaryPane(animate);
        splitPane.matchPrimaryWidth();
        // The tabs are back: their list, held as it was while the chat showed (onTabShown), follows its changes again.
        slidingMenu.onTabHidden();

        syncNavigationTab();
    }

    private void setupDrawer() {
        // Builds the drawer binder and gives it theme colours: badge index 0 gets the secondary
        // text colour, index 2 the secondary theme colour, and the secondary badges the tertiary
        // text colour.
        slidingMenu = drawerFactory.create(this, mainViewModel);

        final int primaryTextColor = UiHelper.getThemeColor(AttrIds.TEXT_PRIMARY, this);
        final int secondaryTextColor = UiHelper.getThemeColor(AttrIds.TEXT_SECONDARY, this);
        final int secondaryColor = UiHelper.getThemeColor(AttrIds.COLOR_SECONDARY, this);
        final int tertiaryTextColor = UiHelper.getThemeColor(AttrIds.TEXT_TERTIARY, this);

        slidingMenu.setPrimaryBadgeCounts(0, primaryTextColor, secondaryTextColor);
        slidingMenu.setPrimaryBadgeCounts(2, primaryTextColor, secondaryColor);
        slidingMenu.setSecondaryBadgeCounts(primaryTextColor, tertiaryTextColor);
    }

    public void openContact(ContactableIdentifier contactableIdentifier) {
        openContactAutoJoin(contactableIdentifier, false);
    }

    public void openContactAutoJoin(ContactableIdentifier contactableIdentifier, boolean autoJoinGroup) {
        openChat(contactableIdentifier, autoJoinGroup);
    }

    private void openChat(ContactableIdentifier contactableIdentifier, boolean autoJoinGroup) {
        // Animates only while resumed and never asks for a same-chat reopen.
        openChatInternal(contactableIdentifier, resumed, autoJoinGroup, false);
    }

    /**
     * Opens the chat with the given contact or group.
     *
     * @param contactableIdentifier the contact or group to chat with
     * @param animate whether the pane change is animated
     * @param autoJoinGroup whether a group should be joined automatically
     * @param noUnsubscribe whether an already open chat with the same contact is reopened
     */
    private void openChatInternal(ContactableIdentifier contactableIdentifier, boolean animate, boolean autoJoinGroup, boolean noUnsubscribe) {

        // Prevent the chat from being opened in a destroyed activity
        if (isFinishing() || isDestroyed() || isChangingConfigurations()) {
            return;
        }

        // Ids of zero or below never open a chat; the toast depends on the identifier's kind, for
        // example id -1 for a private contact shows CONTACT_NOT_FOUND.
        if (contactableIdentifier.getId() <= 0) {
            final int errorStringId;

            if (contactableIdentifier.isGroup()) {
                errorStringId = StringResources.GROUP_NOT_FOUND;
            } else {
                errorStringId = StringResources.CONTACT_NOT_FOUND;
            }

            Toast.makeText(this, errorStringId, Toast.LENGTH_SHORT).show();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentChat fragmentChat = (FragmentChat) fm.findFragmentByTag(currentChatTag);

        // If already in a chat with that contact, stay there unless it has to be reopened
        if (fragmentChat != null && fragmentChat.isAdded()) {

            // The user is leaving an existing chat to go to join another chat, dismiss any child chat
            // dialogs so they don't end up visible on the new chat.
            fragmentChat.showDialogsForResume();

            // Opening the chat already shown returns early unless noUnsubscribe is set,
            // consumeJoinedGroupPending returns false and the chat is a group chat; only then is
            // it replaced. consumeJoinedGroupPending is not called at all when noUnsubscribe is
            // false.
            if (contactableIdentifier.equals(fragmentChat.getContactableIdentifier())) {
                if (!noUnsubscribe || fragmentChat.consumeJoinedGroupPending() || !fragmentChat.isGroupChat2()) {
                    return;
                }
            }
        }

        final FragmentContacts fragmentContacts = (FragmentContacts) getSupportFragmentManager().findFragmentByTag("FragmentContacts");
        if (fragmentContacts != null && fragmentContacts.isAdded()) {
            fragmentContacts.dismissDialogs();
        }

        // Tablet layouts show the list and the chat side by side; phone layouts slide to the chat
        // pane and tell the drawer the tabs are covered, which resetNavigation undoes with
        // onTabHidden.
        if (getResources().getBoolean(AppBools.TABLET_LAYOUT)) {
            splitPane.showBothPanes();
        } else {
            splitPane.showSecondaryPane(animate);
            slidingMenu.onTabShown();
        }

        Bundle args = new Bundle();
        long contactableId = contactableIdentifier.getId();
        boolean isGroup = contactableIdentifier.isGroup();
        args.putLong("CONTACTABLE_ID", contactableId);
        args.putBoolean("CONTACTABLE_IS_GROUP", isGroup);
        args.putBoolean("ARG_AUTO_JOIN_GROUP", autoJoinGroup);

        // A private chat opened over a group chat goes under the nested tag so back returns to the
        // group; any other chat replaces the primary one.
        final boolean chatIsVisible = isChatVisibleFor(contactableIdentifier);
        if (chatIsVisible) {
            currentChatTag = FRAGMENT_NESTED_CHAT_TAG;
        } else {
            currentChatTag = FRAGMENT_CHAT_TAG;
        }

        // Drops any earlier entry with the chosen tag, queued before the commit below, so
        // reopening keeps one back stack entry per tag; a nested open leaves the primary group
        // chat beneath in place.
        fm.popBackStack(currentChatTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment newChatFragment = FragmentChat.newInstance(contactableId, isGroup);
        // setArguments replaces any arguments newInstance set, so this bundle must carry every key
        // the fragment reads, auto-join flag included.
        newChatFragment.setArguments(args);

        fm.beginTransaction()
                .setCustomAnimations(AnimRes.ENTER, AnimRes.POP_EXIT)
                .replace(ViewIds.CONTENT_CONTAINER, newChatFragment, currentChatTag)
                .addToBackStack(currentChatTag)
                .commit();

    }

    @Override
    public void onSignOut() {
        Logger.debug(CATEGORY + "_CONNECTION", "Handler sign out: user sign out");
        // Clears the wish to stay logged in before logging out, then moves the UI to the
        // logged-out state, restarting the activity when a non-default theme is active.
        loginManager.setLoginDesire(false);
        mainViewModel.onLogout();

        loginManager.logout(null);
        goToLoggedOut(false);
    }

    @Override
    public String getKey() {
        return CATEGORY;
    }

    public void onRestartRequested() {
        // Also reached from the login listener's onRestartRequired.
        restartWithTheme();
    }

    @Override
    public void showDiscover() {
        mainViewModel.setSelectedTab(1);
    }

    @Override
    public void showChats() {
        mainViewModel.setSelectedTab(2);
    }

    public static void sendLoginFinished(Context context, boolean isNewRegistration) {
        Intent intent = new Intent();
        intent.setAction("com.norverex.android.ACTION_LOGIN_FINISHED");
        // Setting the package limits delivery to this app, which the receiver registered as not
        // exported requires.
        intent.setPackage(context.getPackageName());
        intent.putExtra("IsNewRegistration", isNewRegistration);
        context.sendBroadcast(intent);
    }

    private boolean isChatVisibleFor(final ContactableIdentifier contactableIdentifier) {
        // True only for a private contact while a group chat holds the primary tag and no nested
        // chat shows a different contact; for example, a private contact opened while a group chat
        // is the primary chat gives true, and another group gives false.
        if (isFinishing() || isDestroyed() || contactableIdentifier.isGroup()) {
            return false;
        }

        final FragmentChat nestedChatFragment = (FragmentChat) getSupportFragmentManager().findFragmentByTag(FRAGMENT_NESTED_CHAT_TAG);
        if (nestedChatFragment != null && !contactableIdentifier.equals(nestedChatFragment.getContactableIdentifier())) {
            return false;
        }

        final FragmentChat primaryFragment = (FragmentChat) getSupportFragmentManager().findFragmentByTag(FRAGMENT_CHAT_TAG);
        return primaryFragment != null && primaryFragment.isGroupChat2();
    }

    @Override
    public void onMessagesRefresh() {
        messageStore.refresh();
    }

    @Override
    public void openStore(StoreTarget target) {
        // Ignores the target and always starts the store page.
        PageType.STORE.start(this);
    }

    @Override
    public void reset() {
        // Called through the resettable hook; posting onSignOut to the UI thread makes the UI
        // changes happen on the main thread whichever thread calls reset.
        runOnUiThread(this::onSignOut);
    }

    public boolean isFacebookIntent(Intent intent) {
        // Checks only for the al_applink_data extra key, whatever its value.
        return intent.getExtras() != null && intent.getExtras().containsKey("al_applink_data");
    }

    @Override
    public void showSignOutConfirmation() {
        Logger.debug(CATEGORY + "_CONNECTION", "Handler sign out: user sign out showing confirmation");
        LogoutConfirmationDialogFragment.showLogoutConfirmation(getSupportFragmentManager(), this);
    }

    @Override
    protected void onResumeFragments() {
        // Acts on at most one parked request per pass, in priority order: a web link, then the
        // result for request code 7709, then a pending contact, then the news feed flag. A routed
        // web link returns early, so a result or pending contact waits for the next resume; every
        // other path clears the result code, extras and news feed flag at the end.
        super.onResumeFragments();
        FirebaseCrashlytics.getInstance().log("ActivityMain.onResumeFragments()");

        // It's possible that the webUi link was stored after this activity was created
        if (webUiLink == null) {
            loadWebUiLink();
        }

        if (webUiLink != null) {
            handleDeepLink(webUiLink.getUri().toString());
            webUiLink = null;
            return;
        }

        if (activityResultCode == 7709) {
            // pendingExtras is non-null here because onActivityResult stores a code only together
            // with non-null extras.
            boolean resetActivity = pendingExtras.getBoolean(RESET_ACTIVITY, false);

            if (resetActivity) {
                restartWithTheme();
            }

        } else if (pendingContact != null) {
            // Only -1 is skipped; the pending contact is cleared either way so it opens once.
            if (pendingContact.getId() != -1) {
                openChat(pendingContact, false);
            }
            pendingContact = null;
        } else if (openNewsFeed) {
            NewsFeedActivity.start(this, getIntent().getLongExtra("NOTIFICATION_ID", -1));
        }

        activityResultCode = -1;
        pendingExtras = null;
        openNewsFeed = false;
    }

    /**
     * Try to load a value from the NorverexPreferences. This might have been set when brought up
     * from a web UI link.
     */
    private void loadWebUiLink() {
        final NorverexPreferences norverexPreferences = ((NorverexApplication) getApplication()).getNorverexPreferences();
        final String addressString = norverexPreferences.getWebUiLinkData();
        // The stored value is cleared whether or not it parses and whether or not its scheme is
        // accepted, so a bad link is not retried on the next resume.
        if (addressString != null) {
            try {
                final Uri addressData = Uri.parse(addressString);
                // A link with no scheme or with the norverex scheme is ignored.
                if ((addressData != null) && (addressData.getScheme() != null) && !addressData.getScheme().equals("norverex")) {
                    webUiLink = new WebUiLink(addressData, false);
                }
            } catch (Exception e) {
                Logger.info(CATEGORY, "Unable to parse Web UI Data");
            }
            norverexPreferences.clearWebUiLinkData();
        }
    }


    @Override
    protected void onPause() {
        Logger.debug(CATEGORY, "onPause()");
        FirebaseCrashlytics.getInstance().log("ActivityMain.onPause()");
        super.onPause();
        // Cleared so chats opened while paused switch panes without animation.
        resumed = false;
    }

    @Override
    protected void onResume() {
        Logger.debug(CATEGORY, "onResume()");
        FirebaseCrashlytics.getInstance().log("ActivityMain.onResume()");
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug(CATEGORY, "onSaveInstanceState()");
        FirebaseCrashlytics.getInstance().log("ActivityMain.onSaveInstanceState()");

        // Only a link still waiting to be routed is saved; WebUiLink.restore in onCreate rebuilds
        // it.
        if (webUiLink != null) {
            webUiLink.save(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Logger.debug(CATEGORY, "onStart()");
        FirebaseCrashlytics.getInstance().log("ActivityMain.onStart()");
        super.onStart();

        // A share intent stored in preferences is checked on every start and turned into
        // pendingContact, which onResumeFragments then opens; mainNavigator also gets a chance to
        // show on each start.
        handleSharedIntent();
        mainNavigator.show(this);
    }

    @Override
    protected void onStop() {
        Logger.debug(CATEGORY, "onStop()");
        FirebaseCrashlytics.getInstance().log("ActivityMain.onStop()");

        super.onStop();

        // Records in the app preferences whether this stop is part of a configuration change,
        // overwriting the value left by the previous stop.
        NorverexEnvironment.getPreferences(this)
                .edit()
                .putBoolean(FROM_CONFIGURATION_CHANGE, isChangingConfigurations())
                .apply();

        // if we are not changing configurations e.g. rotating the screen, remove any contact
        // set so that next time the activity is rotated it isn't opened again
        if (!isChangingConfigurations()) {
            pendingContact = null;
        }
    }

    public void setSharingContact() {
        Logger.debug(CATEGORY, "onSharingIntent()");

        // Reads the share target from preferences: -1 means no usable contact and shows an error
        // toast, otherwise the target becomes pendingContact for the next onResumeFragments.
        NorverexPreferences norverexPreferences = ((NorverexApplication) getApplication()).getNorverexPreferences();
        long contact = norverexPreferences.getShareContactId();

        if (contact == -1L) {
            Logger.debug(CATEGORY, "onSharingIntent() -1");

            ToastHelper.show(this, StringResources.SHARE_ERROR, Toast.LENGTH_LONG);
        } else {
            Logger.debug(CATEGORY, "onSharingIntent() share to contact id: " + contact);
            boolean group = norverexPreferences.isShareToGroup();
            pendingContact = new ContactableIdentifier(contact, group);
        }
    }

    private void handleSharedIntent() {
        // The stored intent URI is parsed only as a check: a parse failure is logged with the raw
        // URI, reported and answered with the share error toast, while a successful parse hands
        // over to setSharingContact, which takes its contact from separate preferences and not
        // from the parsed intent.
        NorverexPreferences norverexPreferences = ((NorverexApplication) getApplication()).getNorverexPreferences();
        String intentUri = norverexPreferences.getShareToIntent();

        if (intentUri != null) {
            Logger.debug(CATEGORY, "Intent URI has data to share: " + intentUri);

            Intent intent = null;

            try {
                intent = Intent.parseUri(intentUri, 0);
                Logger.debug(CATEGORY, "Sharing URI has been parsed to Intent");

            } catch (URISyntaxException | NumberFormatException e) {
                Logger.error(CATEGORY, "Could not parse URI as Intent", e);
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.log("Given Intent:\n" + intentUri);
                crashlytics.recordException(e);
            }

            if (intent == null) {
                ToastHelper.show(this, StringResources.SHARE_ERROR, Toast.LENGTH_LONG);
            } else {
                setSharingContact();
            }
        }
    }

    /**
     * Handles the "ACTION" extra of an intent.
     *
     * @param extra the intent extras, may be null
     */
    private void handleActionExtras(Bundle extra) {
        // The resumed flag is read once and used as the animate flag for a START_CHAT request.
        boolean isResumed = resumed;

        if ((extra != null) && (extra.getString("ACTION") != null)) {
            String action = extra.getString("ACTION");
            String openingGroupLinkFrom = extra.getString("OPENING_GROUP_LINK_FROM");
            // Each tab action first drops any open chat with animation and then selects its tab
            // index.
            switch (action) {
                case ACTION_OPEN_DISCOVER:
                    resetNavigation(true);
                    mainViewModel.setSelectedTab(1);
                    break;

                case ACTION_OPEN_CHATS:
                    resetNavigation(true);
                    mainViewModel.setSelectedTab(2);
                    break;

                case ACTION_OPEN_CONTACTS:
                    resetNavigation(true);
                    mainViewModel.setSelectedTab(4);
                    break;

                case ACTION_OPEN_GROUPS:
                    resetNavigation(true);
                    mainViewModel.setSelectedTab(3);
                    break;

                case ACTION_OPEN_HOME:
                    resetNavigation(true);
                    mainViewModel.setSelectedTab(0);
                    break;

                case ACTION_OPEN_NEWS_FEED:
                    resetNavigation(true);
                    mainViewModel.setSelectedTab(0);
                    NewsFeedActivity.start(this);
                    break;

                case "com.norverex.android.service.intent.action.START_CHAT":
                    // The auto-join and no-unsubscribe flags apply only to groups and are forced
                    // false for a private contact. A missing CONTACTABLE_ID reads as 0, which
                    // openChatInternal rejects with a not-found toast. ACTION is removed from the
                    // bundle afterwards.
                    long contactId = extra.getLong("CONTACTABLE_ID");
                    boolean isGroup = extra.getBoolean("CONTACTABLE_IS_GROUP");
                    boolean autoJoin = isGroup && extra.getBoolean("ARG_AUTO_JOIN_GROUP", false);
                    boolean noUnsubscribe = isGroup && extra.getBoolean("ARG_NOT_UNSUBSCRIBE", false);
                    ContactableIdentifier contactableIdentifier = new ContactableIdentifier(contactId, isGroup);
                    openChatInternal(contactableIdentifier, isResumed, autoJoin, noUnsubscribe);

                    extra.remove("ACTION");
                    break;


                case ACTION_VIEW_PROFILE:
                    long profileId = extra.getLong(PROFILE_ID);
                    boolean isGroup2 = extra.getBoolean(IS_GROUP_ID);
                    ContactableIdentifier contactableIdentifier2 = new ContactableIdentifier(profileId, isGroup2);
                    // A logged-out viewer has the stored auto-join preferences cleared before the
                    // profile opens.
                    if (!loginManager.isLoggedIn()) {
                        JoinGroupViewModelImpl.clearAutoJoinPreferences(this);
                    }
                    ProfileNavigator.openContactProfile(this, contactableIdentifier2, openingGroupLinkFrom);
                    break;


                case ACTION_VIEW_GROUP_PROFILE:
                    String groupName = extra.getString(GROUP_NAME);
                    ProfileNavigator.openGroupProfile(this, openingGroupLinkFrom, groupName);
                    break;

                case ACTION_GO_TO_LOGGEDOUT_STATE:
                    boolean preventActivityRestart = extra.getBoolean(PREVENT_ACTIVITY_RESTART, false);
                    goToLoggedOut(preventActivityRestart);
                    break;

                default:
                    Logger.fatal(CATEGORY, "action not recognised: " + action);
                    break;

            }
        } else {
            Logger.fatal(CATEGORY, "no ACTION in extras");
        }
    }

    // We need to un-theme the interface by restarting the activity
    private void goToLoggedOut(boolean preventRestart) {
        // A non-default theme restarts the activity unless the caller prevents it. Both paths hide
        // the sidebar and select Discover at index 1; without a restart, a visible chat is kept
        // instead of being popped.
        final boolean hasNonDefaultTheme = getCurrentThemeId() != ThemeHelper.getDefaultThemeResId();

        if (hasNonDefaultTheme && !preventRestart) {
            mainViewModel.setSidebarVisible(false);
            mainViewModel.setSelectedTab(1);
            restartWithTheme();
        } else {

            if (!isChatFragmentVisible()) {
                resetNavigation(true);
            }

            mainViewModel.setSidebarVisible(false);
            mainViewModel.setSelectedTab(1);
        }
    }

    private boolean isChatFragmentVisible() {
        // Uses currentChatTag, so it reports on the current chat, primary or nested.
        Fragment chatFragment = (FragmentChat) getSupportFragmentManager().findFragmentByTag(currentChatTag);
        return chatFragment != null && chatFragment.isVisible();
    }

    private void applyVolumeControl(final boolean shouldControlVolume) {
        setVolumeControlStream(shouldControlVolume ? AudioManager.STREAM_VOICE_CALL : AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    private void onVolumeChanged(final Boolean connectionState) {
        // The LiveData value may be null, which counts as false.
        final boolean shouldControlVolume = connectionState != null ? connectionState : false;
        applyVolumeControl(shouldControlVolume);
    }

    // UI state
    private void setBannerVisible(Boolean state) {
        TextView statusTextView = findViewById(ViewIds.BANNER_TEXT);
        // findViewById may return null, and then nothing changes.
        if (statusTextView != null) {
            statusTextView.setVisibility(state == true ? View.VISIBLE : View.GONE);
        }
    }

    // Banner text
    private void setBannerText(final String text) {
        TextView statusTextView = findViewById(ViewIds.BANNER_TEXT);
        if (statusTextView != null) {
            statusTextView.setText(text);
        }
    }

    private Unit showToast(final CharSequence text) {
        Toast.makeText(ActivityMain.this, text, Toast.LENGTH_SHORT).show();
        // Returns Unit.INSTANCE because it is passed as a function reference to the Kotlin
        // observeEvent, which expects a Unit result.
        return Unit.INSTANCE;
    }
}
