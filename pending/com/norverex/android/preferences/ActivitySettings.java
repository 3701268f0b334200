/*
 * Settings screen built from an XML preference tree and tailored at creation to resources, account
 * state and the user's role, with a change or click listener attached to most entries. onCreate
 * applies the saved theme, inflates the tree, runs initPreferences, and can jump straight to a
 * nested screen named by a "SECTION" intent extra. The spam filter state is loaded and saved
 * through two async tasks that register themselves in fields of this activity, so onDestroy can
 * cancel them. A chosen wallpaper image arrives through onActivityResult and is processed by
 * ProcessImageAsynTask, with this activity acting as its ChatWallpaperListener. Debug screens stay
 * only for developers, staff or testers, and each debug item is filtered further.
 */
package com.norverex.android.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.norverex.core.Logger;
import com.norverex.core.app.session.AppSession;
import com.norverex.android.ArrayResources;
import com.norverex.android.AppPreferenceKeys;
import com.norverex.android.BoolResources;
import com.norverex.android.NorverexApplication;
import com.norverex.android.R;
import com.norverex.android.XmlResources;
import com.norverex.android.listener.ChatWallpaperListener;
import com.norverex.android.gui.ThemeUtils;
import com.norverex.android.storage.ChatWallpaperStore;
import com.norverex.android.util.DefaultSettings;
import com.norverex.android.util.DeviceUtils;
import com.norverex.android.util.UnverifiedAccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeMap;

public class ActivitySettings extends PreferenceActivity implements ChatWallpaperListener {

    /**
     * Log tag shared with the nested async tasks, which log under this class's name.
     */
    public static final String TAG = ActivitySettings.class.getName();

    /**
     * Default shared preferences, assigned in initPreferences and read when the ringtone summary
     * is built.
     */
    SharedPreferences sharedPreferences;
    private PreferenceScreen rootScreen;
    private ListPreference privateNotificationPref;
    private ListPreference groupNotificationPref;
    RingtonePreference notificationSoundUriPref;
    private CheckBoxPreference privateNotificationVoicePref;
    private CheckBoxPreference groupNotificationVoicePref;
    private CheckBoxPreference showGroupJoinsLeavesPref;
    private ListPreference allNotificationsLedColorPref;
    ListPreference themePref;
    private Preference supportPref;
    private Preference copyrightPref;
    private Preference appVersionPref;
    /**
     * Counters used only by handleSecretTap; as instance fields they start again from zero each
     * time the activity is recreated.
     */
    private transient int tapCount = 0;
    private transient int unlockTapCount = 0;
    private CheckBoxPreference chatWallpaperPref;
    /**
     * Set by the task itself in onPreExecute and set back to null when it finishes or is
     * cancelled, so a non-null value means a request is in flight.
     */
    ActivitySettings$GetSpamFilterAsyncTask getSpamFilterTask;
    ActivitySettings$SetSpamFilterAsyncTask setSpamFilterTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and the inflation of preferences, or the
        // views would be created with the previous theme.
        this.setTheme(ThemeUtils.getThemeId(this));
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(XmlResources.preferences);

        // Must run after addPreferencesFromResource, because every lookup in it finds preferences
        // by key in the inflated tree.
        initPreferences();

        Intent intent = getIntent();
        int section = intent.getIntExtra("SECTION", -1);
        if (section != -1) {
            // The extra is removed from the stored intent so that a later restart, such as the
            // theme switch in handleSecretTap, reopens the root screen and not the section.
            intent.removeExtra("SECTION");
            setIntent(intent);
            // Section codes: 4 opens notifications, 3 opens display, 2 opens general, and 1 keeps
            // the root screen; any other value is logged. A value of -1 means no extra was given.
            switch (section) {
                case 4:
                    PreferenceScreen ps = (PreferenceScreen)findPreference("preferencescreen_notifications");
                    // Replaces the displayed root with the nested screen, so the user lands
                    // directly inside that section.
                    setPreferenceScreen(ps);
                    break;
                case 3:
                    ps = (PreferenceScreen)findPreference("preferencescreen_display");
                    setPreferenceScreen(ps);
                    break;
                case 2:
                    ps = (PreferenceScreen)findPreference("generalScreen");
                    setPreferenceScreen(ps);
                    break;
                case 1:
                    break;
                default:
                    Logger.error(TAG, "onCreate() Unknown section: " + section);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getSpamFilterTask != null)
        {
            // cancel(true) also interrupts the background thread; each task then clears its own
            // field in onCancelled.
            getSpamFilterTask.cancel(true);
        }
        if (setSpamFilterTask != null)
        {
            setSpamFilterTask.cancel(true);
        }
    }

    private void initPreferences() {
        rootScreen = this.getPreferenceScreen();
        AppSession session = AppSession.getInstance();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        CheckBoxPreference runAtStartUp = (CheckBoxPreference) findPreference("runAtStartUpPref");
        // The checkbox mirrors the startup manager's current state, not any value stored for the
        // preference key.
        boolean runAtStartUpValue = NorverexApplication.from(this).getStartupManager().isRunAtStartUp();
        runAtStartUp.setChecked(runAtStartUpValue);
        runAtStartUp.setOnPreferenceChangeListener(new DeltaDnaIdCallback(this));

        // A resource flag decides whether the spam filter is offered at all.
        if (getResources().getBoolean(BoolResources.allow_spam_filter)) {
            CheckBoxPreference spamFilterPref = (CheckBoxPreference) findPreference("spamFilterNorverexPref");
            spamFilterPref.setSummary(getString(R.string.spam_filer_description));

            // Loading starts at once; the task disables the checkbox until the server's answer
            // arrives.
            getSpamFilterTask = new ActivitySettings$GetSpamFilterAsyncTask(this);
            getSpamFilterTask.execute();

            spamFilterPref.setOnPreferenceClickListener(new SpamFilterClickListener(this, spamFilterPref));
        }
        else {
            PreferenceCategory spamFilterCategory = (PreferenceCategory) findPreference("spamFilterCategory");
            PreferenceScreen generalScreen = (PreferenceScreen) findPreference("generalScreen");
            // When the spam filter is not offered, its category is removed, and the general screen
            // goes as well if nothing else is left in it.
            generalScreen.removePreference(spamFilterCategory);

            // If the general preference screen is empty, remove it
            if (generalScreen.getPreferenceCount() < 1) {
                rootScreen.removePreference(generalScreen);
            }
        }

        // Account Verification
        PreferenceCategory verifyAccountCategory = (PreferenceCategory) findPreference("verifyAccountCategory");
        Preference verifyAccount = findPreference("verifyAccountPref");
        Context context = getApplicationContext();
        // The verify-account entry is shown only when the account is unverified and verification
        // is available.
        boolean displayVerifyAccountPref = UnverifiedAccountManager.isAccountUnverified(context) && UnverifiedAccountManager.isVerificationAvailable(context);
        if (!displayVerifyAccountPref) {
            verifyAccountCategory.removePreference(verifyAccount);
            // With its only entry removed, the category also loses its header title.
            verifyAccountCategory.setTitle(null);
        }
        
        CheckBoxPreference showAvatarsPref = (CheckBoxPreference) findPreference("showAvatarsPref");
        showAvatarsPref.setSummary((showAvatarsPref.isChecked())
                ? getString(R.string.enabled)
                : getString(R.string.disabled));
        showAvatarsPref.setOnPreferenceChangeListener(new ShowAvatarsChangeListener(this));

        // Font size for the chat list
        ListPreference chatTxtSize = (ListPreference) findPreference("chatTxtSizePref");
        // The summary is the description at the same position as the stored value in the entry
        // values, so the description array must follow the entry order.
        int index = chatTxtSize.findIndexOfValue(chatTxtSize.getValue());
        CharSequence[] txtSizeDescriptions = getResources().getStringArray(ArrayResources.chat_size_options);
        chatTxtSize.setSummary(txtSizeDescriptions[index]);
        chatTxtSize.setOnPreferenceChangeListener(new ChatTextSizeChangeListener(this));
        
        // Theme preference
        String theme = DeviceUtils.getStringPreference(AppPreferenceKeys.themeName, this);
        themePref = (ListPreference) findPreference("themePref");

        // The theme list is rebuilt so that the first two entries stay in place and the rest keep
        // only available themes with an id above 1, sorted by display name. For example, entries
        // [A, B, Zeta, Alpha] with ids [0, 1, 5, 3], all available, become [A, B, Alpha, Zeta]
        // with [0, 1, 3, 5]. Non-numeric ids are logged and skipped.
        List<CharSequence> rawThemes = Arrays.asList(themePref.getEntries());
        List<CharSequence> themeIds = Arrays.asList(themePref.getEntryValues());
        TreeMap<CharSequence, CharSequence> allThemes = new TreeMap<CharSequence, CharSequence>();

        for (CharSequence id : themeIds) {
            try {
                int themeId = Integer.parseInt(id.toString());
                if (themeId > 1 && UserPreferences.isThemeAvailable(themeId)) {
                    // indexOf returns the first match, so a repeated id always maps to its first
                    // entry; a repeated display name keeps only the last one in the TreeMap.
                    int intdex = themeIds.indexOf(id);
                    allThemes.put(rawThemes.get(intdex), themeIds.get(intdex));
                }
            } catch (NumberFormatException nfe) {
                Logger.warning(TAG, "Incorrect number: " + id.toString());
            }
        }

        int mapSize = allThemes.size();
        // This array has two fewer slots than the list holds; List.toArray then returns a new
        // array of the right size, so every entry is still passed on.
        CharSequence[] keysArray = new CharSequence[mapSize];
        List<CharSequence> keys = new ArrayList<CharSequence>();
        keys.add(rawThemes.get(0));
        keys.add(rawThemes.get(1));
        keys.addAll(allThemes.navigableKeySet());
        themePref.setEntries(keys.toArray(keysArray));

        CharSequence[] valuesArray = new CharSequence[mapSize];
        List<CharSequence> values = new ArrayList<CharSequence>();
        values.add(themeIds.get(0));
        values.add(themeIds.get(1));
        values.addAll(allThemes.values());
        themePref.setEntryValues(values.toArray(valuesArray));

        // The summary shows the stored theme name, not the label of the selected entry.
        themePref.setSummary(theme);

        themePref.setOnPreferenceChangeListener(new ThemeChangeListener(this));
        
        // Private message notifications preferences
        CharSequence[] pmNotificationDescriptions = getResources().getStringArray(ArrayResources.notification_options);
        privateNotificationPref = (ListPreference)findPreference("privateNotificationPref");
        int digitIndex = privateNotificationPref.findIndexOfValue(privateNotificationPref.getValue());
        // Private and group notification summaries both draw on the same notification_options
        // descriptions.
        privateNotificationPref.setSummary(pmNotificationDescriptions[digitIndex]);
        privateNotificationPref.setOnPreferenceChangeListener(new PrivateNotificationChangeListener(this));

        privateNotificationVoicePref = (CheckBoxPreference)findPreference("privateNotificationVoicePref");
        privateNotificationVoicePref.setOnPreferenceChangeListener(new PrivateNotificationVoiceChangeListener(this));
        
        // Group message notifications preferences
        groupNotificationPref = (ListPreference)findPreference("groupNotificationPref");
        int gmDigitIndex = groupNotificationPref.findIndexOfValue(groupNotificationPref.getValue());
        groupNotificationPref.setSummary(pmNotificationDescriptions[gmDigitIndex]);
        groupNotificationPref.setOnPreferenceChangeListener(new GroupNotificationChangeListener(this));
        
        groupNotificationVoicePref = (CheckBoxPreference)findPreference("groupNotificationVoicePref");
        groupNotificationVoicePref.setOnPreferenceChangeListener(new GroupNotificationVoiceChangeListener(this));
        
        // Show Group joins and leaves notifications ping
        showGroupJoinsLeavesPref = (CheckBoxPreference)findPreference("showGroupJoinsLeavesPref");
        showGroupJoinsLeavesPref.setOnPreferenceChangeListener(new GroupJoinsLeavesChangeListener(this));
        
        // Notification Sound Ringtone
        notificationSoundUriPref = (RingtonePreference) findPreference("notificationSoundUriPref");
        // Sets the summary to the title of the currently stored ringtone before the listener is
        // attached.
        updateRingtoneSummary();
        notificationSoundUriPref.setOnPreferenceChangeListener(new NotificationSoundChangeListener(this));
        
        // Notification LED color
        CharSequence[] ledOptions = getResources().getStringArray(ArrayResources.led_color_options);
        allNotificationsLedColorPref = (ListPreference)findPreference("allNotificationsLedColor");
        int ledIndex = allNotificationsLedColorPref.findIndexOfValue(allNotificationsLedColorPref.getValue());
		// A value missing from the entry values gives index -1, which falls back to the first LED
		// description.
		if (ledIndex < 0 || ledIndex > ledOptions.length) {
			ledIndex = 0;
		}
        allNotificationsLedColorPref.setSummary(ledOptions[ledIndex]);
        allNotificationsLedColorPref.setOnPreferenceChangeListener(new LedColorChangeListener(this));

        // Chat Wallpaper Image
        chatWallpaperPref = (CheckBoxPreference) findPreference("chatWallpaperModePref");
        updateWallpaperPref();
        chatWallpaperPref.setOnPreferenceChangeListener(new ChatWallpaperChangeListener(this));

        // remove credits
        if (!getResources().getBoolean(BoolResources.show_credits_page)){
            PreferenceScreen aboutPreferenceScreen = (PreferenceScreen)findPreference("preferencescreen_about");
            PreferenceScreen credits = (PreferenceScreen)findPreference("credits");
            // The credits screen is removed only when the resource flag hides it and the screen
            // exists in the tree.
            if(credits != null) {
                aboutPreferenceScreen.removePreference(credits);
            }
        }

        // Any one of the developer, staff or tester roles keeps the debug screen; the entries
        // inside it are then filtered by narrower role checks.
        boolean hideDebugScreen = !session.isDeveloper()
                && !session.isStaff()
                && !session.isTester();

        PreferenceScreen debugPreferenceScreen = (PreferenceScreen)findPreference("preferencescreen_debug");
        if (hideDebugScreen) {
            rootScreen.removePreference(debugPreferenceScreen);
        } else {
            PreferenceScreen chatServersDebugPreferenceScreen = (PreferenceScreen)findPreference("preferencescreen_debug_chat_servers");
            final EditTextPreference chatServerListPref = (EditTextPreference)chatServersDebugPreferenceScreen.findPreference("chatServerList");
            // The initial summaries come from the stored server list; when nothing is stored, the
            // update method shows "Using default".
            updateDebugChatServersSummaries(chatServersDebugPreferenceScreen, chatServerListPref, chatServerListPref.getSharedPreferences().getString("chatServerList", null));
            chatServerListPref.setOnPreferenceChangeListener(new ChatServerListChangeListener(this, chatServersDebugPreferenceScreen, chatServerListPref));

            // default urls button
            Preference setGamingChatServersDefaultValues = chatServersDebugPreferenceScreen.findPreference("debugSetChatSeversDefaultValues");
            setGamingChatServersDefaultValues.setOnPreferenceClickListener(new ChatServersDefaultsClickListener(this, chatServerListPref, chatServersDebugPreferenceScreen));

            PreferenceScreen connectDebugPreferenceScreen = (PreferenceScreen)findPreference("preferencescreen_debug_connect");
            // Connection overrides are shown to developers and testers only, not to staff.
            if ((session.isDeveloper() || session.isTester())) {
                final EditTextPreference gamingUrlPref = (EditTextPreference)connectDebugPreferenceScreen.findPreference("gamingUrlPref");
                final EditTextPreference gamingPortsPref = (EditTextPreference)connectDebugPreferenceScreen.findPreference("gamingPortsPref");

                SharedPreferences sharedPrefs = connectDebugPreferenceScreen.getSharedPreferences();
                // Both summaries start from the stored URL and ports and fall back to the built-in
                // defaults inside updateDebugConnectSummaries.
                updateDebugConnectSummaries(connectDebugPreferenceScreen, gamingUrlPref, gamingPortsPref,sharedPrefs.getString("gamingUrlPref", null), sharedPrefs.getString("gamingPortsPref", null));

                gamingUrlPref.setOnPreferenceChangeListener(new GamingUrlChangeListener(this, connectDebugPreferenceScreen, gamingUrlPref, gamingPortsPref));
                gamingPortsPref.setOnPreferenceChangeListener(new GamingPortsChangeListener(this, connectDebugPreferenceScreen, gamingUrlPref, gamingPortsPref));

                // default urls button
                Preference setGamingConnectDefaultValues = connectDebugPreferenceScreen.findPreference("debugSetConnectDefaultValues");
                setGamingConnectDefaultValues.setOnPreferenceClickListener(new ConnectDefaultsClickListener(this, gamingUrlPref, gamingPortsPref, connectDebugPreferenceScreen));
            } else {
                debugPreferenceScreen.removePreference(connectDebugPreferenceScreen);
            }

            // Dev send logs button
            Preference sendLogs = findPreference("debugSendLogs");
            // Sending logs is offered only to developers and staff.
            if ((session.isDeveloper() || session.isStaff())) {
                sendLogs.setOnPreferenceClickListener(new SendLogsClickListener(this, session));
            } else {
                debugPreferenceScreen.removePreference(sendLogs);
            }

            // Debug Cache reset
            PreferenceScreen debugCachePref = (PreferenceScreen) findPreference("preferencescreenDebugCache");
            // The cache reset screen is for developers and staff only; its two entries each get
            // their own click listener.
            if (session.isDeveloper() || session.isStaff()) {
                Preference clearBotsDebugCachePref = findPreference("debugCacheClearBots");
                clearBotsDebugCachePref.setOnPreferenceClickListener(new ClearBotsCacheClickListener(this));

                Preference clearGamepadAssetsDebugCachePref = findPreference("debugCacheClearGamepadAssets");
                clearGamepadAssetsDebugCachePref.setOnPreferenceClickListener(new ClearGamepadAssetsCacheClickListener(this));
            } else {
                debugPreferenceScreen.removePreference(debugCachePref);
            }

            // Lookback functionality
            Preference lookbackPref = findPreference("startLookback");
            // Lookback needs a developer or staff role, the enabling resource flag, and an SDK
            // level below 21; failing any of these removes the entry.
            if ((session.isDeveloper() || session.isStaff())
                    && getResources().getBoolean(BoolResources.enable_lookback)
                    && !DeviceUtils.isSdkAtLeast(21)) {
                lookbackPref.setOnPreferenceClickListener(new LookbackClickListener(this));
            } else {
                debugPreferenceScreen.removePreference(lookbackPref);
            }

            // Dogfooding functionality
            PreferenceCategory unstableFeaturesCategory = (PreferenceCategory) findPreference("unstableFeaturesCategory");
            Preference unstableFeaturesSummary = findPreference("unstableFeaturesSummary");

            // When dogfooding is available, the projects are added into the category; otherwise
            // the category and its summary entry are both removed.
            if (UserPreferences.isDogfoodingAvailable(getApplicationContext())) {
                Logger.debug(TAG, "Dogfooding is Available: Adding Available Projects");

                UserPreferences.addDogfoodingProjects(unstableFeaturesCategory);

            } else {
                Logger.debug(TAG, "Dogfooding is not available: Removing Preferences");

                debugPreferenceScreen.removePreference(unstableFeaturesCategory);
                debugPreferenceScreen.removePreference(unstableFeaturesSummary);
            }
        }
        
        supportPref = (Preference)findPreference("supportPref");
        supportPref.setOnPreferenceClickListener(new SupportClickListener(this));
        
        copyrightPref = (Preference)findPreference("copyrightPref");
        GregorianCalendar calendar = new GregorianCalendar();
        int year = calendar.get(Calendar.YEAR);
        // The year comes from the device clock at creation time and is passed to the format string
        // as text.
        copyrightPref.setSummary(getString(R.string.copyright_text, year+""));
        copyrightPref.setOnPreferenceClickListener(new CopyrightClickListener(this));
        
        appVersionPref = (Preference)findPreference("appVersionPref");
        appVersionPref.setOnPreferenceClickListener(new AppVersionClickListener(this));
    }

    /**
     * Shows the value on both the nested screen and its preference, with "Using default" when no
     * value is stored. It then notifies the screen's root adapter, when that is a BaseAdapter, so
     * the list redraws the changed summaries.
     */
    final void updateDebugChatServersSummaries(PreferenceScreen screen, Preference pref, String value) {
        Logger.debug(TAG, "updateDebugChatServersPreferenceSummaries() " + value);
        if (value == null) {
            value = "Using default";
        }
        screen.setSummary(value);
        pref.setSummary(value);
        ListAdapter adapter = screen.getRootAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter)adapter).notifyDataSetChanged();
        }
    }

    /**
     * Each value falls back first to the default from resources and then to a placeholder. For
     * example, a null URL with no default and ports "443,8080" gives the screen summary "<default
     * url>:[443,8080]", while each preference shows its own part.
     */
    final void updateDebugConnectSummaries(PreferenceScreen screen, Preference urlPref, Preference portsPref, String url, String ports) {
        Logger.debug(TAG, "updateDebugConnectPreferenceSummaries() " + url + ":" + ports);
        if (url == null) {
            url = DefaultSettings.getDefaultGamingUrl(getResources());
            if (url == null) {
                url = "<default url>";
            }
        }
        if (ports == null) {
            ports = DefaultSettings.getDefaultGamingPorts(getResources());
            if (ports == null) {
                ports = "<default ports>";
            }
        }
        screen.setSummary(url + ":[" + ports + "]");
        urlPref.setSummary(url);
        portsPref.setSummary(ports);
        ListAdapter adapter = screen.getRootAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter)adapter).notifyDataSetChanged();
        }
    }

    // Copyright taps add 1 and version taps add 10; a total of 19 switches to theme 99999
    private boolean handleSecretTap(Preference preference) {
        boolean processed = false;
        if (preference == copyrightPref) {
            tapCount++;
            unlockTapCount++;
        } else if (preference == appVersionPref) {
            tapCount += 10;
            unlockTapCount += 10;
        }
        switch (tapCount) {
            case 5:
                break;
            case 17:
                break;
            case 18:
                break;
            case 16:
                break;
            case 15:
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 19:
                // The saved theme id is changed, and the activity then finishes and restarts with
                // its own intent so that the new theme is applied at inflation.
                ThemeUtils.setThemeId(this, 99999);
                setTheme(ThemeUtils.getThemeId(this));
                unlockTapCount = 0;
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                String theme = DeviceUtils.getStringPreference(AppPreferenceKeys.themeName, this);
                // Updates the summary on this finishing instance; the restarted instance sets its
                // own summary in initPreferences.
                themePref.setSummary(theme);
                processed = true;
                break;
            default:
                tapCount = 0;
                break;
        }

        return processed;
    }

    @Override
    public void onWallpaperPersonalizedChanged(boolean personalized) {
        // Turning personalization off also deletes the stored wallpaper image before the checkbox
        // is refreshed.
        UserPreferences.setChatWallpaperPersonalized(personalized);
        if (!personalized) {
            ChatWallpaperStore.getInstance().clearWallpaper();
        }
        updateWallpaperPref();
    }

    /**
     * The checkbox is usable only when wallpapers are available; its checked state and summary
     * follow the personalized flag.
     */
    private void updateWallpaperPref() {
        boolean isPersonalized = UserPreferences.isChatWallpaperPersonalized();
        chatWallpaperPref.setEnabled(UserPreferences.isChatWallpaperAvailable());
        if (isPersonalized) {
            chatWallpaperPref.setChecked(true);
            chatWallpaperPref.setSummary(R.string.settings_chat_view_background_personalized);
        } else {
            chatWallpaperPref.setChecked(false);
            chatWallpaperPref.setSummary(R.string.settings_chat_view_background_default);
        }
    }

    private void updateRingtoneEnabled(RingtonePreference pref) {
        SharedPreferences prefs = pref.getSharedPreferences();
        // The defaults apply when a key was never stored: private sounds count as on and group
        // sounds as off.
        boolean privateMessageRing = prefs.getBoolean("privateNotificationSoundPref", true);
        boolean groupMessageRing = prefs.getBoolean("groupNotificationSoundPref", false);
        // The ringtone picker stays enabled while either message type plays a sound.
        if (privateMessageRing || groupMessageRing) {
            pref.setEnabled(true);
        } else {
            pref.setEnabled(false);
        }
    }
    
    final void updateRingtoneSummary() {
        // When no ringtone can be resolved from the stored URI, getRingtone returns null and the
        // summary is left empty.
        Ringtone ting = RingtoneManager.getRingtone(this, Uri.parse(sharedPreferences.getString("notificationSoundUriPref", "")));
        String title = "";
        if (ting != null) { title = ting.getTitle(this); }
        
        notificationSoundUriPref.setSummary(title);
    }

    /**
     * Capture the results of the selected file of image in case we need to update the chat wallpaper
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Logger.debug(TAG, "onActivityResult() " + resultCode + " | " + requestCode);

        // Only RESULT_OK results are handled here; the superclass is still called for every
        // result.
        switch (resultCode) {
            case Activity.RESULT_OK:
                handleActivityResult2(requestCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleActivityResult2(int requestCode, Intent data) {
        switch (requestCode) {
            // Request code 1 is the wallpaper image pick. A result without a data URI returns to
            // the default wallpaper, and otherwise the image is processed in the background.
            case 1:
                Logger.debug(TAG, "handleActivityResult() - OK - chat wallpaper");
                if (data.getData() == null) {
                    onWallpaperPersonalizedChanged(false);
                } else {
                    // This activity is passed both as the context and as the listener, and it is
                    // held only weakly by the task.
                    new ActivitySettings$ProcessImageAsynTask(this, this, data).execute((Void[]) null);
                }
                break;
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Super runs first because it opens the nested screen's dialog, which must exist before
        // its background can be replaced.
        super.onPreferenceTreeClick(preferenceScreen, preference);

        /**
         * Gives the dialogs of nested preference screens
         * the background of this activity
         * */
        if (DeviceUtils.isSdkAtLeast(11) && preference != null) {
            try {
                if (preference instanceof PreferenceScreen) {
                    // A fresh copy of the activity's background is made through its ConstantState,
                    // so the dialog gets its own drawable instance and does not share one with the
                    // activity window.
                    if (((PreferenceScreen)preference).getDialog() != null)
                        ((PreferenceScreen) preference).getDialog().getWindow()
                            .getDecorView().setBackgroundDrawable(
                            this.getWindow().getDecorView().getBackground().getConstantState().newDrawable());
                }
            } catch (Exception e) {
                // Any failure while copying the background, such as a missing background, is
                // logged rather than thrown, so the click still goes through.
                Logger.logException(TAG, "problem with fixing settings' background color", e);
            }
        }

        // Always returns false, whatever super returned or whether the background was restyled.
        return false;
    }

    /**
     * Starts the settings screen at a given section, using the same codes that onCreate
     * interprets; 1 opens the root screen.
     */
    public static void startSection(Context context, int section) {
        Intent intent = new Intent(context, ActivitySettings.class);
        intent.putExtra("SECTION", section);
        context.startActivity(intent);
    }
}
