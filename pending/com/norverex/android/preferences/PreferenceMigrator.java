/*
 * Brings the app's stored settings from the version recorded on the device up to version 24 by
 * running numbered upgrade steps in ascending order. Each step is guarded by "version < N", so a
 * run that starts at version v runs every step above v and none at or below it. Most steps queue
 * their changes on one editor of the default shared preferences. Some also write other preference
 * files and stored JSON, delete files on disk, or hand deletions to background threads. After each
 * step the local version is advanced and passed to the subclass through saveVersion, and the final
 * version is returned to the caller.
 */
package com.norverex.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.norverex.android.AppBools;
import com.norverex.android.NorverexApplication;
import com.norverex.android.StringResources;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.UserAccount;
import com.norverex.android.base.util.AccountStore;
import com.norverex.android.gui.ThemeHelper;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.util.WallpaperBlur;
import com.norverex.common.Logger;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class PreferenceMigrator {
    /**
     * Used for resources, the files directory, the other preference files and the app databases
     * that individual steps touch.
     */
    private final Context context;
    /**
     * Default shared preferences, resolved once in the constructor; every read during migration
     * goes here, while edits go through the editor created in migratePreferences.
     */
    private final SharedPreferences preferences;
    /**
     * Its services receive the custom server JSON moved out of legacy keys in step 14.
     */
    private final ServerSelection serverSelectionModel;
    /**
     * Account list iterated by step 21; steps 4 and 5 fetch accounts from AccountStore.getInstance
     * instead.
     */
    private final AccountStore groupManager;
    /**
     * Receives each account's combined group and contact favorites in step 21.
     */
    private final FavoriteManager favoritesManager;
    /**
     * Log tag shared by every message from this class.
     */
    private static final String TAG = "k3";

    /**
     * Stores the collaborators as given and resolves the default shared preferences once, so every
     * step reads the same SharedPreferences instance.
     */
    protected PreferenceMigrator(Context context, ServerSelection serverSelectionModel, AccountStore groupManager, FavoriteManager favoritesManager) {
        this.context = context;
        this.serverSelectionModel = serverSelectionModel;
        this.groupManager = groupManager;
        this.favoritesManager = favoritesManager;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Deletes the single cached bots JSON file inside bots_cache under the app's files directory
     * and leaves the directory itself in place; step 17 runs it on a background thread, and
     * failures are only logged.
     */
    private void deleteBotsCache() {
        final File directory = new File(context.getFilesDir(), "bots_cache");
        // When the directory does not exist, nothing is attempted and nothing is logged.
        if (directory.exists()) {
            try {
                final File file = new File(directory, "norverex_bots.json");
                // File.delete returns false both when removal fails and when the file is already
                // gone, so a missing file inside an existing directory still logs the warning.
                final boolean deleted = file.delete();
                if (!deleted) {
                    Logger.warn(TAG, "Unable to delete bots file");
                }
            } catch (SecurityException exception) {
                // A security manager can make File.delete throw SecurityException; catching it
                // keeps the background task from ending with an uncaught exception.
                Logger.error(TAG, "Unable to delete bots file", exception);
            }
        }
    }

    /**
     * Removes the app-private database named CONTACTS together with its files; the boolean result
     * of deleteDatabase is ignored. Step 23 runs it through runInBackground.
     */
    private void deleteContactsDatabase() {
        context.deleteDatabase("CONTACTS");
    }

    /**
     * Called once for each step that runs, with that step's number, in ascending order. Each call
     * happens before the final apply of the shared editor, so some of that step's edits may still
     * only be queued when it is called.
     */
    protected abstract void saveVersion(int version);

    /**
     * Takes the version stored on the device and returns the version reached. Steps are cumulative
     * and depend on order: later steps read keys that earlier ones write or rename. For example,
     * step 24 renames the flag created in step 9, and step 15 deletes the per-account theme keys
     * written in step 5.
     */
    protected int migratePreferences(int version) {
        // Only appears in the final log line.
        String language = "JAVA";
        // Target version. The check below skips everything at or above this value, so a step
        // numbered higher than it would never run.
        int UPGRADE_VERSION = 24;

        Logger.debug(TAG, "Upgrading preference to version: " + UPGRADE_VERSION);
        Logger.debug(TAG, "Current on-device preference version: " + version);

        // A stored version of 24 or 30 returns unchanged, without creating an editor or calling
        // saveVersion.
        if (version >= UPGRADE_VERSION) {
            Logger.debug(TAG, "No preference migration needed.");
        } else {
            Logger.debug(TAG, "Starting to migrate preference from version: " + version + ", to version: " + UPGRADE_VERSION);

            // One editor is shared by every step, and its edits are written by the single apply()
            // at the end, plus the apply() calls at the start of step 3 and inside step 9. Reads go
            // to preferences, which does not see edits still pending here, so a step cannot read a
            // value that an earlier step in the same run only queued and did not yet apply.
            final SharedPreferences.Editor editor = preferences.edit();

            // version 1
            if (version < 1) {
                // Converts chat text size, the private and group notification modes and the LED
                // colour from English names, Arabic names or list indices into the current
                // resource strings, and derives boolean flags from the two notification modes.
                Logger.debug(TAG, "Migrating preference to version: 1");

                // Normalize the stored chat text size
                editor.remove("chatSizePref");

                // The target strings come from resources, so a stored value is matched against the
                // current resource strings and against the indices "0" to "2".
                String smallChatSize = context.getString(StringResources.chatTextSizeSmall);
                String mediumChatSize = context.getString(StringResources.chatTextSizeMedium);
                String largeChatSize = context.getString(StringResources.chatTextSizeLarge);
                String defaultChatSize = context.getString(StringResources.chatTextSizeDefault);
                try {
                    // A value stored under another type makes getString throw ClassCastException,
                    // and the catch then writes the default. Example: stored "1" is rewritten as
                    // the medium size string, while "huge" becomes the default size string.
                    String currentChatSize = preferences.getString("chatTxtSizePref", defaultChatSize);
                    if (currentChatSize.equals(smallChatSize) || currentChatSize.equals("0")) {
                        editor.putString("chatTxtSizePref", smallChatSize);
                    } else if (currentChatSize.equals(mediumChatSize) || currentChatSize.equals("1")) {
                        editor.putString("chatTxtSizePref", mediumChatSize);
                    } else if (currentChatSize.equals(largeChatSize) || currentChatSize.equals("2")) {
                        editor.putString("chatTxtSizePref", largeChatSize);
                    } else {
                        editor.putString("chatTxtSizePref", defaultChatSize);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Problem processing PREF_KEY_CHAT_TEXT_SIZE", ex);
                    editor.putString("chatTxtSizePref", defaultChatSize);
                }

                // Old notification settings (names, Arabic names or indices) are mapped to the new values
                String soundVibrateNo = context.getString(StringResources.notificationSoundAndVibrate);
                String justSound = context.getString(StringResources.notificationSound);
                String justVibrate = context.getString(StringResources.notificationVibrate);
                String silent = context.getString(StringResources.notificationSilent);
                String none = context.getString(StringResources.notificationNone);
                // Used as the "None" match in both notification blocks and in the LED block; the
                // value written for "None" is the separate "none" string above.
                String ArabicNone = context.getString(StringResources.none);

                // private other notification
                String defaultToSet = context.getString(StringResources.privateNotificationDefault);
                try {
                    // defaultToSet starts as the private default resource and is replaced only on
                    // a match, so a value that is unmatched or unreadable ends up as that default,
                    // which is then written below.
                    String privateNotification = preferences.getString("privateNotificationPref", defaultToSet);
                    // Each branch accepts the English label, the Arabic label or the list index.
                    // Example: "2" or "Vibrate" both select the vibrate-only string.
                    if (privateNotification.equals("Sound and Vibrate") || privateNotification.equals("صوت و إهتزاز") || privateNotification.equals("0")) {
                        defaultToSet = soundVibrateNo;
                    } else if (privateNotification.equals("Sound") || privateNotification.equals("صوت") || privateNotification.equals("1")) {
                        defaultToSet = justSound;
                    } else if (privateNotification.equals("Vibrate") || privateNotification.equals("إهتزاز") || privateNotification.equals("2")) {
                        defaultToSet = justVibrate;
                    } else if (privateNotification.equals("Silent") || privateNotification.equals("صامت") || privateNotification.equals("3")) {
                        defaultToSet = silent;
                    } else if (privateNotification.equals("None") || privateNotification.equals(ArabicNone) || privateNotification.equals("4")) {
                        defaultToSet = none;
                    } else {
                        Logger.fatal(TAG, "Old settings invalid. In private notification, pmNotif=" + privateNotification);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Problem processing PREF_KEY_PRIVATE_OTHER_NOTIFICATION", ex);
                }

                // Always written, whether the stored value matched, was unmatched or could not be
                // read.
                editor.putString("privateNotificationPref", defaultToSet);

                // Flag table: sound-and-vibrate turns both on; sound-only and vibrate-only turn on
                // one each; silent turns both off but leaves notifications enabled; none disables
                // them with both off. Example: stored "2" gives disabled false, sound false,
                // vibrate true.
                if (defaultToSet.equals(soundVibrateNo)) {
                    editor.putBoolean("privateNotiticationDisabledPref", false);
                    editor.putBoolean("privateNotificationSoundPref", true);
                    editor.putBoolean("privateNotiticationVibratePref", true);
                } else if (defaultToSet.equals(justSound)) {
                    editor.putBoolean("privateNotiticationDisabledPref", false);
                    editor.putBoolean("privateNotificationSoundPref", true);
                    editor.putBoolean("privateNotiticationVibratePref", false);
                } else if (defaultToSet.equals(justVibrate)) {
                    editor.putBoolean("privateNotiticationDisabledPref", false);
                    editor.putBoolean("privateNotificationSoundPref", false);
                    editor.putBoolean("privateNotiticationVibratePref", true);
                } else if (defaultToSet.equals(silent)) {
                    editor.putBoolean("privateNotiticationDisabledPref", false);
                    editor.putBoolean("privateNotificationSoundPref", false);
                    editor.putBoolean("privateNotiticationVibratePref", false);
                } else if (defaultToSet.equals(none)) {
                    editor.putBoolean("privateNotiticationDisabledPref", true);
                    editor.putBoolean("privateNotificationSoundPref", false);
                    editor.putBoolean("privateNotiticationVibratePref", false);
                } else {
                    // Runs only when the stored value matched nothing or could not be read, and
                    // the private default resource equals none of the five mode strings. Both the
                    // stored string and the flags are then forced to sound and vibrate.
                    Logger.fatal(TAG, "Reached the unreachable in private notification, pmNotifToSet=" + defaultToSet);
                    editor.putString("privateNotificationPref", soundVibrateNo);
                    editor.putBoolean("privateNotiticationDisabledPref", false);
                    editor.putBoolean("privateNotificationSoundPref", true);
                    editor.putBoolean("privateNotiticationVibratePref", true);
                }

                // group other notification
                String defaultToSet2 = context.getString(StringResources.groupNotificationDefault);
                try {
                    // Same mapping as the private block, applied to the group key with the group
                    // default resource as fallback.
                    String groupNotification = preferences.getString("groupNotificationPref", defaultToSet2);
                    if (groupNotification.equals("Sound and Vibrate") || groupNotification.equals("صوت و إهتزاز") || groupNotification.equals("0")) {
                        defaultToSet2 = soundVibrateNo;
                    } else if (groupNotification.equals("Sound") || groupNotification.equals("صوت") || groupNotification.equals("1")) {
                        defaultToSet2 = justSound;
                    } else if (groupNotification.equals("Vibrate") || groupNotification.equals("إهتزاز") || groupNotification.equals("2")) {
                        defaultToSet2 = justVibrate;
                    } else if (groupNotification.equals("Silent") || groupNotification.equals("صامت") || groupNotification.equals("3")) {
                        defaultToSet2 = silent;
                    } else if (groupNotification.equals("None") || groupNotification.equals(ArabicNone) || groupNotification.equals("4")) {
                        defaultToSet2 = none;
                    } else {
                        Logger.fatal(TAG, "Old settings invalid. In group notification, gmNotif=" + groupNotification);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Problem processing PREF_KEY_GROUP_OTHER_NOTIFICATION", ex);
                }

                editor.putString("groupNotificationPref", defaultToSet2);

                // Same flag table as the private block, written under the group keys.
                if (defaultToSet2.equals(soundVibrateNo)) {
                    editor.putBoolean("groupNotiticationDisabledPref", false);
                    editor.putBoolean("groupNotificationSoundPref", true);
                    editor.putBoolean("groupNotificationVibratePref", true);
                } else if (defaultToSet2.equals(justSound)) {
                    editor.putBoolean("groupNotiticationDisabledPref", false);
                    editor.putBoolean("groupNotificationSoundPref", true);
                    editor.putBoolean("groupNotificationVibratePref", false);
                } else if (defaultToSet2.equals(justVibrate)) {
                    editor.putBoolean("groupNotiticationDisabledPref", false);
                    editor.putBoolean("groupNotificationSoundPref", false);
                    editor.putBoolean("groupNotificationVibratePref", true);
                } else if (defaultToSet2.equals(silent)) {
                    editor.putBoolean("groupNotiticationDisabledPref", false);
                    editor.putBoolean("groupNotificationSoundPref", false);
                    editor.putBoolean("groupNotificationVibratePref", false);
                } else if (defaultToSet2.equals(none)) {
                    editor.putBoolean("groupNotiticationDisabledPref", true);
                    editor.putBoolean("groupNotificationSoundPref", false);
                    editor.putBoolean("groupNotificationVibratePref", false);
                } else {
                    // Same condition as the private fallback, here for the group default. Only the
                    // flags are forced: enabled, with sound on and vibrate off. The mode string
                    // stays as written above.
                    Logger.fatal(TAG, "Reached the unreachable in private notification, gmNotifToSet=" + defaultToSet2);
                    editor.putBoolean("groupNotiticationDisabledPref", false);
                    editor.putBoolean("groupNotificationSoundPref", true);
                    editor.putBoolean("groupNotificationVibratePref", false);
                }

                // LED colour
                String whiteValue = context.getString(StringResources.ledColorWhite);
                String blueValue = context.getString(StringResources.ledColorBlue);
                String purpleValue = context.getString(StringResources.ledColorPurple);
                String greenValue = context.getString(StringResources.ledColorGreen);
                String orangeValue = context.getString(StringResources.ledColorOrange);
                String redValue = context.getString(StringResources.ledColorRed);
                // The "off" colour reuses the notification "none" string, so an old "None", Arabic
                // none or "6" becomes that string.
                String offValue = none;
                String defaultValue = context.getString(StringResources.ledColorDefault);
                try {
                    // Indices "0" to "6" map to white, blue, purple, green, orange, red and off,
                    // in that order. Example: "5" or "Red" becomes the red resource string.
                    String ledColor = preferences.getString("allNotificationsLedColor", defaultValue);
                    if (ledColor.equals("White") || ledColor.equals("أبيض") || ledColor.equals("0")) {
                        editor.putString("allNotificationsLedColor", whiteValue);
                    } else if (ledColor.equals("Blue") || ledColor.equals("أزرق") || ledColor.equals("1")) {
                        editor.putString("allNotificationsLedColor", blueValue);
                    } else if (ledColor.equals("Purple") || ledColor.equals("أرجواني") || ledColor.equals("2")) {
                        editor.putString("allNotificationsLedColor", purpleValue);
                    } else if (ledColor.equals("Green") || ledColor.equals("أخضر") || ledColor.equals("3")) {
                        editor.putString("allNotificationsLedColor", greenValue);
                    } else if (ledColor.equals("Orange") || ledColor.equals("برتقالي") || ledColor.equals("4")) {
                        editor.putString("allNotificationsLedColor", orangeValue);
                    } else if (ledColor.equals("Red") || ledColor.equals("أحمر") || ledColor.equals("5")) {
                        editor.putString("allNotificationsLedColor", redValue);
                    } else if (ledColor.equals("None") || ledColor.equals(ArabicNone) || ledColor.equals("6")) {
                        editor.putString("allNotificationsLedColor", offValue);
                    } else {
                        // Any unrecognised value is replaced by the default LED string, the same
                        // as an unreadable one in the catch below.
                        editor.putString("allNotificationsLedColor", defaultValue);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "Problem processing PREF_KEY_GROUP_OTHER_NOTIFICATION", ex);
                    editor.putString("allNotificationsLedColor", defaultValue);
                }


                // And cleanup version
                editor.remove("versionPref");

                // Save version code
                saveVersion(version = 1);
            }

            // version 2 - reset theme to default
            if (version < 2) {
                // ThemeHelper.saveTheme is not given the shared editor, so whatever it writes does
                // not wait for the final apply.
                Logger.debug(TAG, "Migrating preference to version: 2");

                // go back to the default theme on upgrade
                ThemeHelper.saveTheme(context, ThemeHelper.defaultTheme, ThemeHelper.defaultThemeMode);

                // Save version code
                saveVersion(version = 2);
            }

            // version 3 - invert setting for private and group notifications
            if (version < 3) {
                Logger.debug(TAG, "Migrating preference to version: 3");

                // Make the flags queued by step 1 visible to the reads below.
                editor.apply();

                // invert setting for private and group notifications
                editor.putBoolean(
                        "privateNotificationEnabledPref",
                        !preferences.getBoolean(
                                "privateNotiticationDisabledPref",
                                !context.getResources().getBoolean(AppBools.privateNotificationEnabledDefault)));
                // The new enabled flag is the negation of the old disabled flag. When no disabled
                // flag exists, the fallback is the negated enabled default, so the result equals
                // that default. Example: a stored disabled flag of true gives enabled false.
                editor.remove("privateNotiticationDisabledPref");

                // Same inversion for group notifications, using the group enabled default.
                editor.putBoolean(
                        "groupNotificationEnabledPref",
                        !preferences.getBoolean(
                                "groupNotiticationDisabledPref",
                                !context.getResources().getBoolean(AppBools.groupNotificationEnabledDefault)));
                editor.remove("groupNotiticationDisabledPref");

                // Save version code
                saveVersion(version = 3);
            }

            // version 4 - initialize the theme settings
            if (version < 4) {
                Logger.debug(TAG, "Migrating preference to version: 4");

                // Initialize base theme settings
                int baseThemePref = preferences.getInt("baseThemePref", -1);
                // The blur radius is read from the separate imageUtilPrefs file, with the standard
                // radius as fallback. The per-account copies below go into the default preferences
                // through the shared editor.
                SharedPreferences imageUtilPrefs = context.getSharedPreferences("imageUtilPrefs", Context.MODE_PRIVATE);
                float pref2 = imageUtilPrefs.getFloat("wallpaperBlurRadius", WallpaperBlur.DEFAULT_BLUR_RADIUS);
                boolean pref3 = preferences.getBoolean("chatBarTransparencyPref", false);

                // Each account gets three keys with its id as a prefix; for example, account 42
                // gets "42_baseThemePref". With no accounts nothing is copied, but the global
                // values below are still reset.
                List<UserAccount> accounts = AccountStore.getInstance(context).getAccounts();
                for (UserAccount account : accounts) {
                    // Copy the current settings across to every stored account
                    editor.putInt(account.getId() + "_" + "baseThemePref", baseThemePref);
                    editor.putFloat(account.getId() + "_" + "wallpaperBlurRadius", pref2);
                    editor.putBoolean(account.getId() + "_" + "chatBarTransparencyPref", pref3);
                }

                // And reset the global settings to the defaults
                editor.putInt("baseThemePref", ThemeHelper.defaultTheme.id);
                editor.putFloat("wallpaperBlurRadius", WallpaperBlur.DEFAULT_BLUR_RADIUS);
                editor.putBoolean("chatBarTransparencyPref", false);

                // Save version code
                saveVersion(version = 4);
            }

            // version 5 - move the per-account theme settings to the new key format
            if (version < 5) {
                Logger.debug(TAG, "Migrating preference to version: 5");

                // 1: Read in the global settings
                int baseThemePref = preferences.getInt("baseThemePref", -1);
                SharedPreferences oldPrefs = context.getSharedPreferences("imageUtilPrefs", Context.MODE_PRIVATE);
                float wallpaperBlurRadiusPref = oldPrefs.getFloat("wallpaperBlurRadius", WallpaperBlur.DEFAULT_BLUR_RADIUS);
                boolean chatBarTransparencyPref = preferences.getBoolean("chatBarTransparencyPref", false);

                // Accounts come from the AccountStore singleton again, so accounts added since
                // step 4 are covered here as well.
                List<UserAccount> accounts2 = AccountStore.getInstance(context).getAccounts();

                for (UserAccount account2 : accounts2) {
                    // 2: Copy across the per-account settings into the new format, with the global value as fallback
                    editor.putInt("baseThemePref_" + account2.getId(), preferences.getInt(account2.getId() + "_baseThemePref", baseThemePref));

                    // Both legacy blur keys are read from imageUtilPrefs, and both fall back to
                    // the global radius.
                    float legacy2Pref = oldPrefs.getFloat(account2.getId() + "_wallpaperBlurRadius", wallpaperBlurRadiusPref);
                    float legacy1505Pref = oldPrefs.getFloat("imageUtilPrefs" + "_" + account2.getId(), wallpaperBlurRadiusPref);
                    // The "imageUtilPrefs_<id>" value wins whenever it is positive. When that key
                    // is absent it yields the global radius, so a positive global is chosen even
                    // if "<id>_wallpaperBlurRadius" holds something else. Example:
                    // imageUtilPrefs_42 = 0 and 42_wallpaperBlurRadius = 12.5 writes 12.5 under
                    // wallpaperBlurRadius_42.
                    if (legacy1505Pref > 0) {
                        editor.putFloat("wallpaperBlurRadius" + "_" + account2.getId(), legacy1505Pref);
                    } else {
                        editor.putFloat("wallpaperBlurRadius" + "_" + account2.getId(), legacy2Pref);
                    }

                    // Read in the current value
                    boolean chatBarTransparencyPref2 = preferences.getBoolean(account2.getId() + "_chatBarTransparencyPref", chatBarTransparencyPref);
                    // then write it back as a new format key
                    editor.putBoolean("chatBarTransparencyPref" + "_" + account2.getId(), chatBarTransparencyPref2);
                }

                // Save version code
                saveVersion(version = 5);
            }

            // version 6 - remove no longer used keys
            if (version < 6) {
                Logger.debug(TAG, "Migrating preference to version: 6");

                // Removing a key that is not stored changes nothing, so these removals can run on
                // any old layout.
                editor
                        .remove("selectedChatServerList")
                        .remove("chatServerList");

                // Save version code
                saveVersion(version = 6);
            }

            // version 7 - remove no longer used keys
            if (version < 7) {
                Logger.debug(TAG, "Migrating preference to version: 7");

                // These removals are only queued; they reach storage with the apply in step 9 when
                // that step runs in the same pass, or with the final apply otherwise.
                editor
                        .remove("showAvatarsPref")
                        .remove("longPressFilterPref");

                // Save version code
                saveVersion(version = 7);
            }

            // version 8 - remove no longer used keys
            if (version < 8) {
                // The stats keys are cleared only when the application reports stats as enabled;
                // the removals from the default preferences below run either way, and the version
                // still advances.
                if (NorverexApplication.from(context).isStatsEnabled()) {
                    Logger.debug(TAG, "Migrating preference to version: 8");

                    // A separate preference file with its own editor, applied at once and
                    // independent of the shared editor.
                    SharedPreferences statsPreferences = context.getSharedPreferences("SHARED_PREFERENCES_STATS", Context.MODE_PRIVATE);
                    statsPreferences.edit()
                            .remove("KEY_STATS_DEVICE_INFO")
                            .remove("KEY_STATS_NAVIGATION")
                            .apply();
                }

                editor
                        .remove("onlineFilter")
                        .remove("accountInformationDnaId")
                        .remove("accountInformationCategory");

                // Save version code
                saveVersion(version = 8);
            }

            // v9 - move voice key preferences
            if (version < 9) {
                Logger.debug(TAG, "Migrating preference to version: 9");

                // Both old per-type flags fall back to the app's autoVoiceDefault when absent.
                boolean groupAutoVoice = preferences.getBoolean("groupNotiticationAutoVoicePref", context.getResources().getBoolean(AppBools.autoVoiceDefault));
                boolean privateAutoVoice = preferences.getBoolean("privateNotiticationAutoVoicePref", context.getResources().getBoolean(AppBools.autoVoiceDefault));

                // The merge uses OR: group false and private true gives true, and only both false
                // gives false. The new key keeps the spelling it is given here, and step 24
                // renames it.
                editor.putBoolean("NotiticationAutoVoicePref", groupAutoVoice || privateAutoVoice); // if at least one of two option set to true, then set global option to true
                // This apply writes everything queued on the shared editor so far, including edits
                // from earlier steps, not just this step's.
                editor
                        .remove("privateNotiticationAutoVoicePref")
                        .remove("groupNotiticationAutoVoicePref").apply();

                // Save version code
                saveVersion(version = 9);
            }

            // v10 - remove no longer used keys
            if (version < 10) {
                Logger.debug(TAG, "Migrating preference to version: 10");

                // Unconditional removals; absent keys are ignored.
                editor
                        .remove("runAtStartUpPref")
                        .remove("runAtStartUpNote")
                        .remove("runOnUpdatePref");

                // Save version code
                saveVersion(version = 10);
            }

            // v11 - remove no longer used keys
            if (version < 11) {
                Logger.debug(TAG, "Migrating preference to version: 11");

                // A single leftover key, removed whether or not it is stored.
                editor.remove("unhandled_loginFailed");

                // Save version code
                saveVersion(version = 11);
            }

            // v12 - remove global private & group message notification sound preferences
            if (version < 12) {
                Logger.debug(TAG, "Migrating preference to version: 12");

                // Drops the global sound flags that step 1 derives from the notification modes.
                editor
                        .remove("groupNotificationSoundPref")
                        .remove("privateNotificationSoundPref");

                // Save version code
                saveVersion(version = 12);
            }

            // v13 - remove Norverex Connect support
            if (version < 13) {
                Logger.debug(TAG, "Migrating preference to version: 13 (remove Norverex Connect)");

                // All four keys are removed together; none of them is read before removal.
                editor
                        .remove("debugConnectServersPref")
                        .remove("gamingUrlPref")
                        .remove("gamingPortsPref")
                        .remove("debugSetConnectDefaultValues");

                // Save version code
                saveVersion(version = 13);
            }

            // v14 - upgrade server selection data model
            if (version < 14) {
                Logger.debug(TAG, "Migrating preference to version: 14 (upgrade Server Selection)");

                // Moves each server type's custom server JSON from a fixed legacy key into the
                // model's service for that type.
                for (ServerSelection.ServerType serverType : ServerSelection.ServerType.values()) {
                    String customJson;
                    // V3, AWS and AVATAR each map to their own legacy key. A missing key yields
                    // "", which is still passed on to the service.
                    switch (serverType) {
                        case V3:
                            customJson = preferences.getString("chatServerV3Custom", "");
                            break;
                        case AWS:
                            customJson = preferences.getString("chatServerAPICustom", "");
                            break;
                        case AVATAR:
                            customJson = preferences.getString("chatServerAvatarCustom", "");
                            break;
                        default:
                            // Any other enum value is logged and skipped by the continue, leaving
                            // its service untouched.
                            Logger.fatal(TAG, "Unknown type: " + serverType);
                            continue;
                    }

                    // The lookup can return null, and setCustomServers is called only for services
                    // the model has.
                    ServerSelection.Service service = serverSelectionModel.getServices().get(serverType);
                    if (service != null) {
                        service.setCustomServers(customJson);
                    }
                }

                // Removes the legacy keys for all six server kinds, including the V2 and banner
                // keys, which are not read above. The reads above come first, so the removals
                // queued here do not affect them.
                editor
                        .remove("chatServerV2ConnectedTo")
                        .remove("chatServerV2ConnectChoice")
                        .remove("chatServerV2Custom")
                        .remove("chatServerV2CustomSelected")

                        .remove("chatServerV3ConnectedTo")
                        .remove("chatServerV3ConnectChoice")
                        .remove("chatServerV3Custom")
                        .remove("chatServerV3CustomSelected")

                        .remove("chatServerAPIConnectedTo")
                        .remove("chatServerAPIConnectChoice")
                        .remove("chatServerAPICustom")
                        .remove("chatServerAPICustomSelected")

                        .remove("chatServerAvatarConnectedTo")
                        .remove("chatServerAvatarConnectChoice")
                        .remove("chatServerAvatarCustom")
                        .remove("chatServerAvatarCustomSelected")

                        .remove("chatServerStoreBannerConnectedTo")
                        .remove("chatServerStoreBannerConnectChoice")
                        .remove("chatServerStoreBannerCustom")
                        .remove("chatServerStoreBannerSelected")

                        .remove("chatServerNewsBannerConnectedTo")
                        .remove("chatServerNewsBannerConnectChoice")
                        .remove("chatServerNewsBannerCustom")
                        .remove("chatServerNewsBannerSelected");

                // Save version code
                saveVersion(version = 14);
            }

            // v15 - remove no longer used themePref values from shared prefs
            if (version < 15) {
                Logger.debug(TAG, "Migrating preference to version: 15 (remove selected theme)");

                // The keys iterated are those already stored. In any run that also executes step
                // 5, the apply in step 9 has written step 5's keys by this point, so they are
                // found here.
                for (String key : preferences.getAll().keySet()) {
                    if (key.startsWith("baseThemePref_")) {
                        // The prefix match removes every per-account theme key, for example
                        // baseThemePref_42.
                        editor.remove(key);
                    }
                }

                // Exact-key removals for the old global theme settings, alongside the per-account
                // keys removed above.
                editor
                        .remove("themePref")
                        .remove("darkTheme")
                        .remove("themeModePref");

                // Save version code
                saveVersion(version = 15);
            }

            // v16 - remove no longer used gamepad keys
            if (version < 16) {
                Logger.debug(TAG, "Migrating preferences to version: 16 (remove gamepad)");

                // editor.remove matches exact keys only, so "gamesDiscoverySeen_" removes just
                // that key and not the keys that start with it, unlike the prefix loop in step 15.
                editor
                        .remove("gamepadKillswitch")
                        .remove("gamepadCacheLastUpdate")
                        .remove("gamepadBotsLastUpdate")
                        .remove("norverexGamesList")
                        .remove("gamesDiscoveryGameListLastUpdate")
                        .remove("gamesDiscoverySeen_")
                        .remove("cacheScreenGamesCachePref")
                        .remove("cacheScreenGamepadAssetsPref");

                // Save version code
                saveVersion(version = 16);
            }

            // v17 - remove bot collection
            if (version < 17) {
                Logger.debug(TAG, "Migrating preferences to version: 17 (remove bot collection)");

                // The file deletion runs on an AsyncTask background thread and the migration does
                // not wait for it, so the file may still exist when this method returns.
                AsyncTask.execute(() -> deleteBotsCache());

                // Only the preference keys are removed here; the cached file is left to the
                // background task above.
                editor
                        .remove("cacheScreenBotsPref")
                        .remove("norverexBotsLastUpdate");

                // Save version code
                saveVersion(version = 17);
            }

            // v18 - remove unused preferences
            if (version < 18) {
                Logger.debug(TAG, "Migrating preferences to version: 18 (remove app referrer)");

                // Unconditional removals queued for the final apply.
                editor
                        .remove("thirdPartyReferredPref")
                        .remove("thirdPartyReferrerPref")
                        .remove("showHomeRecruitAvatars");

                // Save version code
                saveVersion(version = 18);
            }

            // v19 - remove no longer used chatBarTransparencyPref value from shared prefs
            if (version < 19) {
                Logger.debug(TAG, "Migrating preferences to version: 19 (remove chat bar transparency)");

                // Drops the global key that steps 4 and 5 read and step 4 resets; the per-account
                // "chatBarTransparencyPref_<id>" keys are kept.
                editor
                        .remove("chatBarTransparencyPref");

                // Save version code
                saveVersion(version = 19);
            }

            // v20 - remove stored accounts without an email
           if (version < 20) {
                Logger.debug(TAG, "Migrating preferences to version: 20 (remove invalid accounts from account manager)");
                // Collects the indices of accounts to drop, in ascending order.
                ArrayList<Integer> ind = new ArrayList<>();
                // Null when no account list is stored; the step then only advances the version.
                String string = preferences.getString("account_data_pref", null);
                if (string != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(string);
                        for(int idx = 0; idx < jsonArray.length(); idx++) {
                            // optString returns "" for a missing email, so entries with a missing
                            // email and entries with an empty one are both selected. getJSONObject
                            // throws JSONException when an element is not an object, which sends
                            // the whole list to the catch.
                            if (jsonArray.getJSONObject(idx).optString("email").equals("")){
                                ind.add(idx);
                            }
                        }

                        // Removal goes from the highest index down so that the remaining indices
                        // stay valid. With indices [1, 3], removing 3 and then 1 drops the
                        // intended entries, whereas removing 1 first would shift the old entry 3
                        // to index 2.
                        for(int idx = ind.size()-1; idx >= 0; idx--) {
                            jsonArray.remove(ind.get(idx));
                        }
                        // Written through a fresh editor that is applied immediately, not through
                        // the shared editor.
                        preferences.edit().putString("account_data_pref", jsonArray.toString()).apply();

                    } catch (JSONException e) {
                        Logger.warn(TAG, "Unable to parse account data, clearing saved accounts");
                        // On a parse failure the whole stored list is removed. The removal is
                        // queued on the shared editor and written at the final apply.
                        editor.remove("account_data_pref");
                    }

                }
                // Save version code
                saveVersion(version = 20);
            }

            // v21 - migrate favorites to the favorites manager
            if (version < 21) {
                Logger.debug(TAG, "Migrating preferences to version: 21 (migrate favorites)");

                // Accounts come from the injected groupManager, unlike the singleton used in steps
                // 4 and 5.
                for (UserAccount account : groupManager.getAccounts()) {
                    long userId = account.getId();
                    // Gathers group ids first and then contact ids. At the end of each iteration
                    // the list is handed to favoritesManager.setFavorites for this user, even when
                    // it is empty.
                    List<ContactableIdentifier> totalFavs = new LinkedList<>();

                    // Get group favorites and clear the old shared prefs
                    SharedPreferences preferencesGroupFavs = context.getSharedPreferences("groupFavorites_" + userId, Context.MODE_PRIVATE);
                    if (preferencesGroupFavs != null) {
                        // Favorites are stored as one comma-separated string in a per-user file
                        // named groupFavorites_<id>.
                        String groupFavs = preferencesGroupFavs.getString("groupFavoritesString", "");
                        // commit writes synchronously and reports success; the whole file is
                        // deleted only when the removal succeeded. The ids already read are
                        // migrated either way. deleteSharedPreferences is available from API 24.
                        boolean successful = preferencesGroupFavs.edit().remove("groupFavoritesString").commit();
                        if (successful) {
                            context.deleteSharedPreferences("groupFavorites_" + userId);
                        }

                        // Skips the empty string, which split would turn into a single "" and a
                        // parse warning.
                        if (!"".equals(groupFavs)) {
                            for (String groupId : groupFavs.split(",")) {
                                try {
                                    // Each piece is parsed as a long and marked true as a group
                                    // entry. Example: "12,abc,40" adds 12 and 40 and logs a
                                    // warning for "abc"; a piece with a space, such as " 12", also
                                    // fails to parse.
                                    long groupIdLong = Long.parseLong(groupId);
                                    totalFavs.add(new ContactableIdentifier(groupIdLong, true));
                                } catch (NumberFormatException e) {
                                    Logger.warn(TAG, "Unable to format favorite id from string to long: " + groupId);
                                }
                            }
                        }
                    }

                    // Get contact favorites and clear the old shared prefs
                    SharedPreferences preferencesContactFavs = context.getSharedPreferences("contactFavorites_" + userId, Context.MODE_PRIVATE);
                    if (preferencesContactFavs != null) {
                        // Same handling for the per-user contact favorites file; ids from it are
                        // marked false.
                        String contactFavs = preferencesContactFavs.getString("contactFavoritesString", "");
                        // As with groups, the file is deleted only after the synchronous removal
                        // succeeded.
                        boolean successful = preferencesContactFavs.edit().remove("contactFavoritesString").commit();
                        if (successful) {
                            context.deleteSharedPreferences("contactFavorites_" + userId);
                        }

                        if (!"".equals(contactFavs)) {
                            for (String contactId : contactFavs.split(",")) {
                                try {
                                    long contactIdLong = Long.parseLong(contactId);
                                    totalFavs.add(new ContactableIdentifier(contactIdLong, false));
                                } catch (NumberFormatException e) {
                                    Logger.warn(TAG, "Unable to format favorite id from string to long: " + contactId);
                                }
                            }
                        }
                    }

                    // Migrate favs
                    favoritesManager.setFavorites(userId, totalFavs);
                }

                // Save version code
                saveVersion(version = 21);
            }

            // v22 remove appsflyer advertisedID and deeplink preference
            if (version < 22) {
                Logger.debug(TAG, "Migrating preferences to version: 22 (remove appsflyer advertisedID and deeplink preference)");

                // The avatar location is stored as a URI string; when it is absent, no file work
                // is done.
                String avatarUri = preferences.getString("unverified_account_avatar", null);
                if (avatarUri != null) {
                    // getPath can return null for a URI without a path, and the file check is then
                    // skipped. The deletion runs on the calling thread, and its result is only
                    // logged.
                    String filepath = Uri.parse(avatarUri).getPath();
                    if (filepath != null) {
                        File file = new File(filepath);
                        if (file.exists()) {
                            boolean success = file.delete();
                            Logger.debug(TAG, "Deleting Avatar: " + success);
                        }
                    }
                }

                // The avatar key read above is among these removals, so the file is located before
                // its key goes away.
                editor
                        .remove("advertisedGroupIdPref")
                        .remove("generic_deeplink")
                        .remove("unverified_account_creation_date")
                        .remove("verification_shown_second_day")
                        .remove("UPGRADE_ACCOUNT_RUN")
                        .remove("unverified_account_email")
                        .remove("unverified_account_pass")
                        .remove("unverified_account_user_id")
                        .remove("unverified_account_exists")
                        .remove("unverified_account_username")
                        .remove("unverified_account_avatar")
                        .remove("verification_shown_level_five")
                        .remove("verification_shown_third_group_joined")
                        .remove("verification_shown_user_profile_update")
                        .remove("verification_shown_store")
                        .remove("verification_shown_level_three")
                        .remove("verification_last_shown_timestamp");

                // Save version code
                saveVersion(version = 22);
            }

            // v23 cleanup group stats
            if (version < 23) {
                Logger.debug(TAG, "Migrating preferences to version: 23 (remove group stats)");

                // Queued with the other edits on the shared editor.
                editor.remove("cacheScreenGroupStatsCachePref");

                // Save version code
                saveVersion(version = 23);

                // The database removal is handed to runInBackground after saveVersion, so version
                // 23 is recorded without waiting for the removal.
                runInBackground(() -> deleteContactsDatabase());
            }

            // v24 cleanup preferences
            if (version < 24) {
                Logger.debug(TAG, "Migrating preferences to version: 24 (clean up)");

                // contains sees the value written in step 9 because that step applied the editor.
                // When the key is absent, nothing is written. Otherwise its boolean is copied to
                // NotificationAutoVoicePref and the old key is removed.
                if (preferences.contains("NotiticationAutoVoicePref")) {
                    editor.putBoolean(
                            "NotificationAutoVoicePref",
                            preferences.getBoolean("NotiticationAutoVoicePref", false)
                    );
                    editor.remove("NotiticationAutoVoicePref");
                }

                // Exact-key removals. Some keys, such as cacheScreenBotsPref,
                // cacheScreenGamesCachePref and themePref, are also removed by earlier steps;
                // removing an absent key changes nothing.
                editor.remove("marketingNotificationEnabledPref")
                        .remove("serviceStatus")
                        .remove("chatLayoutPref")
                        .remove("chatGesturesPref")
                        .remove("baseThemePref_id")
                        .remove("themePref")
                        .remove("privateNotificationVoicePref")
                        .remove("groupNotificationVoicePref")
                        .remove("appVersionPref")
                        .remove("accountManagementPref")
                        .remove("androidWearEnabledPref")
                        .remove("androidWearCannedResponses")
                        .remove("groupMessagesCategory")
                        .remove("hideAddServicesPref")
                        .remove("legacyChatModePref")
                        .remove("disableHtmlMessagePref")
                        .remove("chatMessageLayoutPref")
                        .remove("showGroupJoinsLeavesPref")
                        .remove("advertsPref")
                        .remove("thirdPartyHistoryPref")
                        .remove("copyrightPref")
                        .remove("unstableFeaturesCategory")
                        .remove("contactsListStates_")
                        .remove("contactsRequestsState")
                        .remove("contactsOnlineState")
                        .remove("contactsOfflineState")
                        .remove("contactsBlockedState")
                        .remove("groupsMutedPref")
                        .remove("groupsMutedChangesPendingPref")
                        .remove("lastUserIconId")
                        .remove("displayWelcomeMessage")
                        .remove("showUnencodedShareWarning")
                        .remove("showContinueButtonHint")
                        .remove("clearChatsNeverAskAgain")
                        .remove("cacheScreenBotsPref")
                        .remove("cacheScreenGamesCachePref")
                        .remove("hints_resetWelcomeWizard");

                // Save version code
                saveVersion(version = 24);
            }

            // Persist all pending edits
            editor.apply();

            // Logs the target, the language label and the version actually reached.
            Logger.debug(TAG, "Finish preference migration to " + UPGRADE_VERSION + " (" + language + "): " + version);
        }
        // The version after the last step that ran. Example: a stored 21 runs steps 22 to 24 and
        // returns 24, while a stored 30 returns 30 unchanged.
        return version;
    }

    /**
     * The subclass chooses how the runnable is executed; step 23 is the only caller, with the
     * contacts database deletion.
     */
    protected abstract void runInBackground(Runnable runnable);
}
