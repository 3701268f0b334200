/*
 * Builds a developer settings screen from an XML preference resource and wires its entries to
 * actions: cache clears, dialog-queue tests, launches of other screens, resets of stored launch
 * state, remote config fetches and a forced crash. onAttach injects the dependencies first.
 * onCreatePreferences inflates the entries, shows or removes staff-only ones based on the current
 * profile, and installs click and change listeners. onActivityCreated then obtains the two view
 * models and observes URL blacklist data to keep three summaries current. Listener methods return
 * true to mark a click or change as handled, and most hand the work to an injected manager or to
 * the debug view model.
 */
package com.norverex.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import app.auth.cognito.CognitoSessionManager;

import com.norverex.android.StringResources;
import com.norverex.android.XmlResources;
import com.norverex.android.base.charm.CharmManager;
import com.norverex.android.base.model.message2.ConversationRepository;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.SubscriberRolesKt;
import com.norverex.android.base.util.AccountStore;
import com.norverex.android.dialogqueue.Dialog2;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.dialogqueue.DialogScreen;
import com.norverex.android.featureflags.ActivityFeatureFlagsSummary;
import com.norverex.android.featureflags.FeatureFlagRepository;
import com.norverex.android.firebase.FirebaseTokenProvider;
import com.norverex.android.firstgroup.FirstGroupGuideActivity;
import com.norverex.android.groupcategory.GroupCategoryFragment;
import com.norverex.android.gui.dialog.HtmlMessageDialog;
import com.norverex.android.gui.pages.ActivityPagePicker;
import com.norverex.android.gui.serverselection.ServerSelectionFragment;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.gui.util.DateFormatUtils;
import com.norverex.android.gui.util.ToastViewModel;
import com.norverex.android.gui.util.ToastViewModelImpl;
import com.norverex.android.preferences.dialogs.UrlBlacklistDialogFragment;
import com.norverex.android.service.RemoteConfig;
import com.norverex.android.storage.NorverexPreferences;
import com.norverex.android.util.GlideHelper;
import com.norverex.connection.SocketConnection;
import com.norverex.core.controller.WallpaperManager;
import com.norverex.core.util.OpenGraph;

import format.StyledFormatter;
import injection.FragmentInjector;

import java.lang.ref.WeakReference;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class DebugPreferencesFragment extends PreferenceFragmentCompat {
    /**
     * The override key names both a preference and the boolean read from default shared
     * preferences in onCreatePreferences. The path key only locates the entry whose visibility
     * follows that boolean.
     */
    private static final String ABOUT_EXPERIMENTAL_AB_TESTING_OVERRIDE_KEY = "abTestingOverride";
    private static final String ABOUT_EXPERIMENTAL_AB_TESTING_PATH_KEY = "abTestingPath";
    @Inject
    AccountStore appUtil;

    @Inject
    NorverexPreferences storageManager;

    @Inject
    WallpaperManager wallpaperCache;

    @Inject
    CharmManager charmCache;

    @Inject
    ProfileStateSource profileManager;

    @Inject
    SocketConnection connectionManager;

    @Inject
    ServerSelection serverSelectionModel;

    @Inject
    RemoteConfig remoteConfig;

    @Inject
    FirebaseTokenProvider firebaseTokenProvider;

    @Inject
    CognitoSessionManager cognitoManager;

    @Inject
    ViewModelProvider.Factory viewModelFactory;

    @Inject
    ConversationRepository messageStore;

    @Inject
    FeatureFlagRepository featureFlags;

    @Inject
    DialogQueueController dialogQueue;

    /**
     * Null until onActivityCreated assigns it. Handlers that call it assume the screen is clicked
     * only after that point.
     */
    private PreferenceFragmentView viewModel;

    /**
     * Activity-scoped toast model, also set in onActivityCreated. It shows the content-language
     * toast and is handed to the debug view model when notifications are cleared.
     */
    private ToastViewModel secondaryViewModel;

    /**
     * Static because it needs no fragment state. The preference's own context is used to start the
     * feature flags summary screen.
     */
    private static boolean openFeatureFlags(Preference preference) {
        ActivityFeatureFlagsSummary.startFromContext(preference.getContext());
        return true;
    }

    /**
     * Queues one debug dialog for every DialogScreen value, each titled with the screen's name and
     * given priority 10. Equal priorities leave the queue's handling of ties and screen routing to
     * show through.
     */
    private boolean queueAllTestDialogs(Preference preference) {
        for (DialogScreen dialogScreen : DialogScreen.values()) {
            dialogQueue.handleEvent(new Dialog2.DebugDialog(
                    dialogScreen.name(),
                    dialogScreen,
                    10,
                    null));
        }
        return true;
    }

    /**
     * Queues three HOME dialogs with priorities 10, 40 and 70.
     */
    private boolean queueTestDialogsByPriority(Preference preference) {
        final ArrayList<Dialog2.DebugDialog> debugDialogs = new ArrayList<>();
        debugDialogs.add(new Dialog2.DebugDialog(
                "Priority: 10",
                DialogScreen.HOME,
                10,
                null));
        debugDialogs.add(new Dialog2.DebugDialog(
                "Priority: 40",
                DialogScreen.HOME,
                40,
                null));
        debugDialogs.add(new Dialog2.DebugDialog(
                "Priority: 70",
                DialogScreen.HOME,
                70,
                null));

        // The submission order changes on every tap, for example 40, 70, 10. The order in which
        // the dialogs then appear comes from the queue, not from submission.
        Collections.shuffle(debugDialogs);

        for (Dialog2.DebugDialog debugDialog : debugDialogs) {
            dialogQueue.handleEvent(debugDialog);
        }

        return true;
    }

    /**
     * requireContext throws if the fragment is no longer attached when the click arrives.
     */
    private boolean showDialogQueueTest(Preference preference) {
        DialogQueueTestHelper.show(requireContext(), dialogQueue);
        return true;
    }

    private static boolean openPagePicker(Preference preference) {
        ActivityPagePicker.start(preference.getContext());
        return true;
    }

    private static boolean openFirstGroupGuide(Preference preference) {
        FirstGroupGuideActivity.start(preference.getContext());
        return true;
    }

    private static final String STAFF_DEBUG_NORVEREX_PREF_KEY = "staffDebugNorverexPref";
    /**
     * The change listener runs before the new value is stored, so the entry is re-evaluated with
     * the incoming Boolean rather than the saved one. Returning true lets the switch keep the
     * value.
     */
    private boolean onStaffDebugChanged(Preference pref, Object values) {
        updateStaffDebugPref((Boolean) values);
        return true;
    }

    // A second tap within two seconds opens the info dialog
    private long lastDebugTapMillis = -1L;
    /**
     * Compares the time since the previous tap with 2000 ms. Taps at 10,000 and 11,500 ms give
     * 1,500 and open the dialog. The starting value of -1 makes the first difference about the
     * current epoch time, so a first tap never opens it. Returns false so the click still goes on
     * to further handling.
     */
    private boolean onStaffDebugTapped(Preference pref) {
        final long now = System.currentTimeMillis();
        final long diff = now - lastDebugTapMillis;
        if (diff <= 2000) {
            FragmentManager manager = getParentFragmentManager();
            if (manager != null) {
                HtmlMessageDialog.show(manager, StringResources.staffDebugDialogTitle, StringResources.staffDebugDialogMessage);
            }
        }
        // Stored on every tap, so the window is measured from the most recent tap, and a third
        // quick tap opens the dialog again.
        lastDebugTapMillis = now;
        return false;
    }

    private static final String STAFF_PRIVILEGES_NORVEREX_PREF_KEY = "staffPrivilegesNorverexPref";
    private boolean onStaffPrivilegesChanged(Preference pref, Object values) {
        updateStaffPrivilegesPref((Boolean) values);
        return true;
    }

    // A second tap within two seconds opens the info dialog
    private long lastPrivilegesTapMillis = -1L;
    /**
     * Uses the same two-second timing as onStaffDebugTapped but keeps its own timestamp, so taps
     * split across the two switches never combine.
     */
    private boolean onStaffPrivilegesTapped(Preference pref) {
        final long now = System.currentTimeMillis();
        final long diff = now - lastPrivilegesTapMillis;
        if (diff <= 2000) {
            FragmentManager manager = getParentFragmentManager();
            if (manager != null) {
                HtmlMessageDialog.show(manager, StringResources.staffPrivilegesDialogTitle, StringResources.staffPrivilegesDialogMessage);
            }
        }
        lastPrivilegesTapMillis = now;
        return false;
    }

    public static DebugPreferencesFragment newInstance() {
        return new DebugPreferencesFragment();
    }

    private static final String MESSAGE_LINKS_BLACKLIST_PREFERENCE_KEY = "messageLinksUrlBlacklistPreference";
    /**
     * Called by the blacklist observer. A null list, as before any data arrives, is shown as a
     * count of 0.
     */
    private void updateBlacklistCount(@Nullable List<?> blacklist) {
        final Preference pref = findPreference(MESSAGE_LINKS_BLACKLIST_PREFERENCE_KEY);
        if (pref != null) {
            final int blacklistCount = (blacklist != null ? blacklist.size() : 0);
            final String summary = getString(StringResources.urlBlacklistCountSummary, String.valueOf(blacklistCount));
            pref.setSummary(summary);
        }
    }

    private static final String MESSAGE_LINKS_UPDATE_BLACKLIST_PREFERENCE_KEY = "messageLinksUpdateUrlBlacklistPreference";
    /**
     * With no known update time the summary is cleared to an empty string. Otherwise the instant's
     * epoch millis are formatted as a date-time for the current context.
     */
    private void updateBlacklistUpdateTime(@Nullable Instant instant) {
        final Preference pref = findPreference(MESSAGE_LINKS_UPDATE_BLACKLIST_PREFERENCE_KEY);
        if (pref != null) {
            final String summary;
            if (instant == null) {
                summary = "";
            } else {
                final String formattedTime = DateFormatUtils.formatDateTime(instant.toEpochMilli(), getContext());
                summary = getString(StringResources.urlBlacklistUpdatedSummary, formattedTime);
            }
            pref.setSummary(summary);
        }
    }

    /**
     * A null value leaves the entry enabled, so refreshing stays available until the view model
     * reports false.
     */
    private void updateBlacklistUpdateEnabled(@Nullable Boolean isEnabled) {
        final Preference pref = findPreference(MESSAGE_LINKS_UPDATE_BLACKLIST_PREFERENCE_KEY);
        if (pref != null) {
            pref.setEnabled((isEnabled == null ? true : isEnabled));
        }
    }

    /**
     * @param hideOverride value used instead of the stored toggle, or null to read the stored one;
     *                     the preference is kept for staff or when this value is true, else removed
     */
    private void updateStaffDebugPref(@Nullable Boolean hideOverride) {
        // Called with null from onCreatePreferences and with the switch's new value from its
        // change listener. Once the entry has been removed, findPreference returns null, so later
        // calls do nothing. The listeners are attached again on each call, even to an entry just
        // removed.
        final SwitchPreferenceCompat staffDebugNorverexPref = findPreference(STAFF_DEBUG_NORVEREX_PREF_KEY);
        if (staffDebugNorverexPref != null) {
            // The staff role is taken from the profile's value at the moment of the call.
            final boolean staff = SubscriberRolesKt.isStaff(profileManager.observeUpdates().getValue());
            final SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
            // For a non-staff user who turns the switch off, hideOverride is false and the entry
            // is removed from the screen at once.
            final boolean norverexStaffToggleEnabled = (hideOverride != null ? hideOverride : prefs.getBoolean(STAFF_DEBUG_NORVEREX_PREF_KEY, false));
            if (staff || norverexStaffToggleEnabled) {
                staffDebugNorverexPref.setEnabled(true);
            } else {
                getPreferenceScreen().removePreference(staffDebugNorverexPref);
            }
            staffDebugNorverexPref.setOnPreferenceChangeListener(this::onStaffDebugChanged);
            staffDebugNorverexPref.setOnPreferenceClickListener(this::onStaffDebugTapped);
        }
    }

    /**
     * @param hideOverride value used instead of the stored toggle, or null to read the stored one;
     *                     the preference is kept for staff or when this value is true, else removed
     */
    private void updateStaffPrivilegesPref(@Nullable Boolean hideOverride) {
        // Follows the same rules as updateStaffDebugPref, but with the privileges key and its own
        // tap and change handlers.
        final SwitchPreferenceCompat staffPrivilegesNorverexPref = findPreference(STAFF_PRIVILEGES_NORVEREX_PREF_KEY);
        if (staffPrivilegesNorverexPref != null) {
            final boolean staff = SubscriberRolesKt.isStaff(profileManager.observeUpdates().getValue());
            final SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
            final boolean norverexStaffPrivilegesToggleEnabled = (hideOverride != null ? hideOverride : prefs.getBoolean(STAFF_PRIVILEGES_NORVEREX_PREF_KEY, false));
            if (staff || norverexStaffPrivilegesToggleEnabled) {
                staffPrivilegesNorverexPref.setEnabled(true);
            } else {
                getPreferenceScreen().removePreference(staffPrivilegesNorverexPref);
            }
            staffPrivilegesNorverexPref.setOnPreferenceChangeListener(this::onStaffPrivilegesChanged);
            staffPrivilegesNorverexPref.setOnPreferenceClickListener(this::onStaffPrivilegesTapped);
        }
    }

    /**
     * Loads the string resource and applies the style to the first occurrence of targetString.
     * When args is non-null, the styled text goes to StyledFormatter.format with them. For
     * example, "%1$s" with Typeface.BOLD styles that placeholder, which the first argument then
     * fills.
     */
    private Spanned formatStyledString(
            final int id,
            final String targetString,
            final int style,
            final Object... args) {
        final String formatString = getString(id);
        final int start = formatString.indexOf(targetString);
        final Spannable spannable = new SpannableString(formatString);
        // indexOf gives -1 when the target is absent, and then the text is used without any span.
        if (start >= 0) {
            spannable.setSpan(new StyleSpan(style), start, start + targetString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A varargs call with no arguments passes an empty array, not null, so formatting is
        // skipped only when null is passed explicitly.
        if (args != null) {
            return StyledFormatter.format(spannable, args);
        }
        return spannable;
    }

    /**
     * Runs once from onCreatePreferences and again after every forced fetch through
     * refreshFirebaseInfo.
     */
    private void updateFirebaseConfigInfo() {
        final Preference pref = findPreference("firebaseRemoteConfigInfoPreference");
        if (pref != null) {
            final long lastFetchTime = remoteConfig.getDefaultFetchInterval();
            final String lastFetchTimeStr;
            // A value of -1 shows the never-fetched string. Any other value is formatted as an
            // epoch-millis date-time.
            if (lastFetchTime == -1L) {
                lastFetchTimeStr = getContext().getString(StringResources.remoteConfigNeverFetched);
            } else {
                lastFetchTimeStr = DateFormatUtils.formatDateTime(lastFetchTime, getContext());
            }
            // The timeout and minimum interval are inserted as plain decimal strings.
            String summary = getContext().getString(
                    StringResources.remoteConfigInfoSummary,
                    lastFetchTimeStr,
                    String.valueOf(remoteConfig.getFetchTimeoutSeconds()),
                    String.valueOf(remoteConfig.getMinimumFetchInterval()));
            pref.setSummary(summary);
        }
    }

    /**
     * Clears the cached OpenGraph data on any change, whatever the new value. True lets the
     * preference store that value.
     */
    private static boolean clearOpenGraphUserAgent(Preference pref, Object newValue) {
        OpenGraph.INSTANCE.clearCache();
        return true;
    }

    /**
     * Returns false, leaving the click unhandled, when getChildFragmentManager() gives no manager.
     */
    private boolean openUrlBlacklist(Preference pref) {
        // The child manager ties the dialog to this fragment rather than to its parent.
        final FragmentManager manager = getChildFragmentManager();
        if (manager != null) {
            final UrlBlacklistDialogFragment dialog = new UrlBlacklistDialogFragment();
            dialog.showDialogIfAbsent(manager);
            return true;
        }
        return false;
    }

    private boolean openGroupCategories(Preference pref) {
        GroupCategoryFragment.showIn(getParentFragmentManager());
        return true;
    }

    private boolean resetFirstGroupTutorial(Preference pref) {
        // The reset is carried out by the view model's refresh; this handler only triggers it.
        viewModel.refresh();
        return true;
    }

    /**
     * Returns false when getParentFragmentManager() gives no manager. getParentFragmentManager() is called a second time for the dialog.
     */
    private boolean openServerSelection(Preference pref) {
        if (getParentFragmentManager() != null) {
            final ServerSelectionFragment welcomeMessageEditorFragment = new ServerSelectionFragment();
            welcomeMessageEditorFragment.showEditDialog(getParentFragmentManager());
            return true;
        }
        return false;
    }

    private boolean resetWhatsNew(Preference pref) {
        // Both reset handlers act on stored launch state through the injected storage manager and
        // give no feedback on screen.
        storageManager.rollbackLastLaunchedVersion();
        return true;
    }

    private boolean resetUmb(Preference pref) {
        storageManager.resetLaunchState();
        return true;
    }

    private boolean clearWallpaperCache(Preference pref) {
        wallpaperCache.clearCache();
        Toast.makeText(pref.getContext(), "Wallpaper Cache Cleared", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * The view model's charms are cleared before the charm cache, and a toast follows once both
     * calls return.
     */
    private boolean clearCharmCache(Preference pref) {
        viewModel.clearCharms();
        charmCache.clearCache();
        Toast.makeText(pref.getContext(), "Charm Cache Cleared", Toast.LENGTH_SHORT).show();
        return true;
    }

    private boolean clearTippingRecentCharms(Preference pref) {
        viewModel.clearRecentTippingCharms();
        // The toast text joins two string resources with " - " between them.
        String summary = getString(StringResources.tippingRecentCharms) + " - " + getString(StringResources.cacheCleared);
        Toast.makeText(pref.getContext(), summary, Toast.LENGTH_SHORT).show();
        return true;
    }

    private boolean clearStoreProducts(Preference pref) {
        viewModel.clearStoreProducts();
        String summary = getString(StringResources.storeProducts) + " - " + getString(StringResources.cacheCleared);
        Toast.makeText(pref.getContext(), summary, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Passes the application context so the task's weak reference never points at the activity.
     * The clearing runs after the click has returned.
     */
    private static boolean clearGlideCache(Preference pref) {
        new GlideCacheClearTask(pref.getContext().getApplicationContext()).execute();
        return true;
    }

    private boolean refreshUrlBlacklist(Preference preference) {
        viewModel.updateUrlBlacklist(10000L);
        return true;
    }

    private static boolean clearUrlPreviewCache(Preference preference) {
        OpenGraph.INSTANCE.clearCache();
        Toast.makeText(preference.getContext(), "Url Preview Cache cleared", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Callback for the view model. It ignores locationFound, always shows the reset toast through
     * the activity-scoped toast model, and returns Unit to fit the Kotlin function type.
     */
    private kotlin.Unit onContentLanguageLoaded(@Nullable final Boolean locationFound) {
        final String summary = getString(StringResources.contentLanguageReset);
        secondaryViewModel.showToast(summary);
        return kotlin.Unit.INSTANCE;
    }

    private boolean resetContentLanguage(Preference preference) {
        // Only registers onContentLanguageLoaded and returns at once. The toast appears when the
        // view model invokes that callback.
        viewModel.setCallback(this::onContentLanguageLoaded);
        return true;
    }

    private boolean clearNotificationsRead(Preference preference) {
        // Handing over the toast model lets the view model report the result of clearing read
        // notifications itself.
        viewModel.setAdapter(secondaryViewModel);
        return true;
    }

    private boolean restoreClearedChats(Preference preference) {
        // The key is a fixed prefix plus the current profile id, so only this profile's
        // cleared-chat timestamps are removed. getId is called directly on the profile value, so a
        // current profile is required.
        String clearedTimeStampKey = "chatLastClearedTimestampMap_" + profileManager.observeUpdates().getValue().getId();
        // apply updates the in-memory preferences immediately and writes to disk in the
        // background, so the restore below is not held up by the write.
        PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                .edit()
                .remove(clearedTimeStampKey)
                .apply();

        messageStore.restoreHiddenChats();

        Toast.makeText(preference.getContext(), "Restored Cleared Chats", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Always throws, so the click crashes the app on the main thread. The boolean return type
     * exists only to match the listener interface.
     */
    private static boolean forceCrash(Preference pref) {
        throw new RuntimeException("Force Crash from Settings");
    }

    /**
     * Adapter that lets the fetch callback refresh the summary and return Unit as Kotlin expects.
     */
    private kotlin.Unit refreshFirebaseInfo() {
        updateFirebaseConfigInfo();
        return kotlin.Unit.INSTANCE;
    }

    private boolean forceFetchRemoteConfig(Preference pref) {
        // The summary is refreshed in the callback after the fetch, not when this method returns.
        remoteConfig.fetchAndActivate(getActivity(), this::refreshFirebaseInfo);
        return true;
    }

    /**
     * The path preference arrives as an extra first argument through the lambda in
     * onCreatePreferences. It is shown only while the override is on. A non-Boolean value changes
     * nothing but is still accepted.
     */
    private static boolean onAbTestingOverrideChanged(Preference abPathPref, Preference pref, Object newValue) {
        if (newValue instanceof Boolean) {
            abPathPref.setVisible((Boolean) newValue);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after super.onCreateView, by which point onCreatePreferences has already inflated
        // the entries, so findPreference can return the category.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        FragmentDebugExtensionKt.setupFeatureFlagsPrefVisibility(
                this,
                featureFlags,
                findPreference("debugFeatureFlagsCategoryPref")
        );
        return view;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every lookup below uses a key from this resource. A key the resource lacks returns null,
        // and that entry's setup is skipped.
        addPreferencesFromResource(XmlResources.debugPreferences);

        // Computed once here, so a later change of role only affects visibility when the screen is
        // built again.
        final boolean staff = SubscriberRolesKt.isStaff(profileManager.observeUpdates().getValue());

        // Null makes both methods read the stored toggles instead of an incoming value.
        updateStaffPrivilegesPref(null);
        updateStaffDebugPref(null);

        final SwitchPreferenceCompat staffMaterial3DemoPref = findPreference("staffMaterial3DemoPref");
        if (staffMaterial3DemoPref != null) {
            staffMaterial3DemoPref.setVisible(staff);
        }

        final PreferenceCategory messageLinksCategoryPref = findPreference("messageLinksCategory");
        if (messageLinksCategoryPref != null) {
            messageLinksCategoryPref.setVisible(staff);
        }

        final Preference messageLinksOpenGraphUserAgentPref = findPreference("messageLinksOpenGraphUserAgentPreference");
        if (messageLinksOpenGraphUserAgentPref != null) {
            messageLinksOpenGraphUserAgentPref.setVisible(staff);
            if (staff) {
                // The listener is set only for staff, matching the entry's visibility.
                messageLinksOpenGraphUserAgentPref.setOnPreferenceChangeListener(DebugPreferencesFragment::clearOpenGraphUserAgent);
            }
        }

        final Preference messageLinksUrlBlacklistPref = findPreference("messageLinksUrlBlacklistPreference");
        if (messageLinksUrlBlacklistPref != null) {
            messageLinksUrlBlacklistPref.setVisible(staff);
            if (staff) {
                messageLinksUrlBlacklistPref.setOnPreferenceClickListener(this::openUrlBlacklist);
            }
        }

        final Preference messageLinksUpdateUrlBlacklistPref = findPreference("messageLinksUpdateUrlBlacklistPreference");
        if (messageLinksUpdateUrlBlacklistPref != null) {
            messageLinksUpdateUrlBlacklistPref.setVisible(staff);
            // Visibility follows the staff role, but this click listener is set for every user.
            messageLinksUpdateUrlBlacklistPref.setOnPreferenceClickListener(this::refreshUrlBlacklist);
        }

        final Preference abTestingOverridePref = findPreference(ABOUT_EXPERIMENTAL_AB_TESTING_OVERRIDE_KEY);
        final Preference abTestingPathPref = findPreference(ABOUT_EXPERIMENTAL_AB_TESTING_PATH_KEY);
        if (abTestingOverridePref != null && abTestingPathPref != null) {
            // The path entry starts from the stored override, which defaults to false. Later
            // changes go through onAbTestingOverrideChanged.
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
            final boolean abOn = prefs.getBoolean(ABOUT_EXPERIMENTAL_AB_TESTING_OVERRIDE_KEY, false);
            abTestingPathPref.setVisible(abOn);
            // The lambda captures the path preference so the static handler can change its
            // visibility.
            abTestingOverridePref.setOnPreferenceChangeListener((pref, newValue) -> DebugPreferencesFragment.onAbTestingOverrideChanged(abTestingPathPref, pref, newValue));
        }

        final Preference featureFlagsPref = findPreference("featureFlagsPreference");
        if (featureFlagsPref != null) {
            featureFlagsPref.setOnPreferenceClickListener(DebugPreferencesFragment::openFeatureFlags);
        }

        final Preference dialogQueueTestAllPref = findPreference("dialogQueueTestAll");
        if (dialogQueueTestAllPref != null) {
            dialogQueueTestAllPref.setOnPreferenceClickListener(this::queueAllTestDialogs);
        }

        final Preference dialogQueueTestPrioritiesPref = findPreference("dialogQueueTestPriorities");
        if (dialogQueueTestPrioritiesPref != null) {
            dialogQueueTestPrioritiesPref.setOnPreferenceClickListener(this::queueTestDialogsByPriority);
        }

        final Preference dialogQueueTestDialogsPref = findPreference("dialogQueueTestDialogs");
        if (dialogQueueTestDialogsPref != null) {
            dialogQueueTestDialogsPref.setOnPreferenceClickListener(this::showDialogQueueTest);
        }

        final Preference pagePickerPref = findPreference("pagePickerPref");
        if (pagePickerPref != null) {
            pagePickerPref.setOnPreferenceClickListener(DebugPreferencesFragment::openPagePicker);
        }

        final Preference firstGroupGuidePref = findPreference("firstGroupGuidePref");
        if (firstGroupGuidePref != null) {
            firstGroupGuidePref.setOnPreferenceClickListener(DebugPreferencesFragment::openFirstGroupGuide);
        }

        final Preference groupCategoriesPref = findPreference("groupCategoriesPref");
        if (groupCategoriesPref != null) {
            groupCategoriesPref.setOnPreferenceClickListener(this::openGroupCategories);
        }

        final Preference firstGroupResetTutorialPref = findPreference("firstGroupGuideResetTutorialPref");
        if (firstGroupResetTutorialPref != null) {
            firstGroupResetTutorialPref.setOnPreferenceClickListener(this::resetFirstGroupTutorial);
        }

        final Preference serverSelectionServiceEditPref  = findPreference("serverSelectionServiceEditPref");
        if (serverSelectionServiceEditPref != null) {
            if (staff) {
                serverSelectionServiceEditPref.setVisible(true);
                serverSelectionServiceEditPref.setOnPreferenceClickListener(this::openServerSelection);
            } else {
                serverSelectionServiceEditPref.setVisible(false);
            }
        }

        final Preference serverSelectionServiceConnectedToPref = findPreference("serverSelectionServiceConnectedToPref");
        if (serverSelectionServiceConnectedToPref != null) {
            // Set visible for every user, unlike the staff-only editor entry above.
            serverSelectionServiceConnectedToPref.setVisible(true);
            final SpannableStringBuilder summaryText = new SpannableStringBuilder();
            // Each service adds one line built from serverSelectionConnectedTo, with "%1$s" bolded
            // and the title and connected-to value passed as arguments.
            for (Map.Entry<ServerSelection.ServiceType, ServerSelection.Service> entry : serverSelectionModel.getServices().entrySet()) {
                final ServerSelection.Service service = entry.getValue();
                final Spanned formattedText = formatStyledString(StringResources.serverSelectionConnectedTo, "%1$s", Typeface.BOLD, service.getTitle(), service.getConnectedTo());
                summaryText.append(formattedText);
                summaryText.append(System.lineSeparator());
            }
            // Removes the separator after the last line. Two services give "A⏎B⏎", which becomes
            // "A⏎B". With no services the builder is empty and nothing is deleted.
            final int spanCount = summaryText.length();
            if (spanCount > 0) {
                summaryText.delete(spanCount - System.lineSeparator().length(), spanCount);
            }
            serverSelectionServiceConnectedToPref.setSummary(summaryText);
        }

        final Preference umbWhatsNewResetPref = findPreference("umbResetWhatsNewPref");
        if (umbWhatsNewResetPref != null) {
            umbWhatsNewResetPref.setOnPreferenceClickListener(this::resetWhatsNew);
        }

        final Preference umbResetPref = findPreference("umbResetPref");
        if (umbResetPref != null) {
            umbResetPref.setOnPreferenceClickListener(this::resetUmb);
        }

        final Preference clearWallpaperCachePref = findPreference("cacheScreenWallpaperPref");
        if (clearWallpaperCachePref != null) {
            clearWallpaperCachePref.setOnPreferenceClickListener(this::clearWallpaperCache);
        }

        final Preference clearCharmCachePref = findPreference("cacheScreenCharmCachePref");
        if (clearCharmCachePref != null) {
            clearCharmCachePref.setOnPreferenceClickListener(this::clearCharmCache);
        }

        final Preference clearTippingRecentCharms = findPreference("cacheScreenTippingRecentCharmsPref");
        if (clearTippingRecentCharms != null) {
            clearTippingRecentCharms.setOnPreferenceClickListener(this::clearTippingRecentCharms);
        }

        final Preference clearStoreProductsPref = findPreference("cacheScreenStoreProductsPref");
        if (clearStoreProductsPref != null) {
            clearStoreProductsPref.setOnPreferenceClickListener(this::clearStoreProducts);
        }

        final Preference glideCachePref = findPreference("cacheScreenGlideCachePref");
        if (glideCachePref != null) {
            glideCachePref.setOnPreferenceClickListener(DebugPreferencesFragment::clearGlideCache);
        }

        final Preference urlPreviewCachePref = findPreference("cacheScreenUrlPreviewCachePref");
        if (urlPreviewCachePref != null) {
            urlPreviewCachePref.setOnPreferenceClickListener(DebugPreferencesFragment::clearUrlPreviewCache);
        }

        final Preference resetContentLanguage = findPreference("cacheScreenResetContentLanguagePref");
        if (resetContentLanguage != null) {
            resetContentLanguage.setOnPreferenceClickListener(this::resetContentLanguage);
        }

        final Preference clearNotificationsRead = findPreference("cacheScreenClearNotificationsReadPref");
        if (clearNotificationsRead != null) {
            clearNotificationsRead.setOnPreferenceClickListener(this::clearNotificationsRead);
        }

        final Preference restoreClearedChats = findPreference("cacheScreenRestoreClearedChats");
        if (restoreClearedChats != null) {
            restoreClearedChats.setOnPreferenceClickListener(this::restoreClearedChats);
        }

        final Preference forceRuntimeExceptionPref = findPreference("forceCrashPreference");
        if (forceRuntimeExceptionPref != null) {
            forceRuntimeExceptionPref.setOnPreferenceClickListener(DebugPreferencesFragment::forceCrash);
        }

        final Preference firebaseRemoteConfigForceFetch = findPreference("firebaseRemoteConfigForceFetchPreference");
        if (firebaseRemoteConfigForceFetch != null) {
            firebaseRemoteConfigForceFetch.setOnPreferenceClickListener(this::forceFetchRemoteConfig);
        }
        // Called whether or not the force-fetch entry exists, because the method looks up its own
        // preference.
        updateFirebaseConfigInfo();

        final Preference firebaseTokenPref = findPreference("firebaseToken");
        if (firebaseTokenPref != null) {
            // String concatenation turns a null token or id into the text "null".
            String token = firebaseTokenProvider.getToken();
            firebaseTokenPref.setSummary("firebase token: " + token);
        }

        final Preference cognitoIdPref = findPreference("cognitoId");
        if (cognitoIdPref != null) {
            String cognitoId = cognitoManager.getIdentityId();
            cognitoIdPref.setSummary("cognito ID: " + cognitoId);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment. viewModelFactory creates the instance on first access, and the
        // same instance is returned on later calls for this fragment.
        viewModel = new ViewModelProvider(this, viewModelFactory)
                .get(FragmentDebugViewModelImpl.class);

        // Observers use the view lifecycle, so updates stop when the view is destroyed. The view
        // already exists, since onActivityCreated runs after onCreateView.
        viewModel.getUrlBlacklist().observe(getViewLifecycleOwner(), this::updateBlacklistCount);
        viewModel.getUrlBlacklistUpdatedAt().observe(getViewLifecycleOwner(), this::updateBlacklistUpdateTime);
        viewModel.getUrlBlacklistUpdateEnabled().observe(getViewLifecycleOwner(), this::updateBlacklistUpdateEnabled);

        // ViewModelProvider returns the ToastViewModelImpl already held by the activity's store if there
        // is one, so toasts go through that shared instance.
        secondaryViewModel = new ViewModelProvider(requireActivity(), viewModelFactory)
                .get(ToastViewModelImpl.class);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the fields are set before any later callback,
        // including onCreatePreferences, reads them.
        FragmentInjector.inject(this);
        super.onAttach(context);
    }

    /**
     * Glide requires clearMemory on the main thread and clearDiskCache off it, so the task splits
     * the two across onPreExecute and doInBackground.
     */
    private static class GlideCacheClearTask extends AsyncTask<Void, Void, Void> {
        /**
         * A raw weak reference, so each get is cast to Context. If the context has been collected,
         * that step is skipped.
         */
        final WeakReference contextRef;

        GlideCacheClearTask(final Context context) {
            contextRef = new WeakReference(context);
        }

        @Override
        protected void onPreExecute() {
            final Context context = (Context) contextRef.get();
            if (context != null) {
                GlideHelper.getGlide(context).clearMemory();
            }
        }

        @Override
        protected Void doInBackground(final Void... aVoid) {
            final Context context = (Context) contextRef.get();
            if (context != null) {
                GlideHelper.getGlide(context).clearDiskCache();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            // Runs on the main thread only after the disk clear in doInBackground has finished.
            final Context context = (Context) contextRef.get();
            if (context != null) {
                Toast.makeText(context, "Glide Cache Cleared", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
