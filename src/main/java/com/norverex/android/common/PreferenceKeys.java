/*
 * Names of preference entries, plus three integer font-size codes. ThemeManager reads
 * PREF_KEY_THEME_BASE from the default shared preferences as an int, so that entry holds a theme
 * number, not text. Group and private notification settings come as two parallel sets of six keys.
 */
package com.norverex.android.common;

public interface PreferenceKeys {

    public static final String PREF_KEY_SHOW_GROUP_JOINS_LEAVES = "showGroupJoinsLeavesPref";
    public static final String PREF_KEY_CHAT_TEXT_SIZE = "chatTxtSizePref";
    /**
     * This is read with getInt and a default of -1. A value of 1 selects the light style, and 0 or
     * a missing entry selects the dark one. A missing entry is also reported as never changed.
     */
    public static final String PREF_KEY_THEME_BASE = "baseThemePref";
    /**
     * This is a separate entry from PREF_KEY_THEME_BASE, despite the shared prefix.
     */
    public static final String PREF_KEY_THEME_BASE_ID = "baseThemePref_id";
    public static final String PREF_KEY_CHAT_FONT_SIZE_ID = "chatSizePref";
    /**
     * These three are the int codes 0, 1 and 2, not key strings.
     */
    public static final int PREF_KEY_FONT_SMALL = 0;
    public static final int PREF_KEY_FONT_MEDIUM = 1;
    public static final int PREF_KEY_FONT_LARGE = 2;
    public static final String PREF_KEY_SHOW_AVATARS = "showAvatarsPref";
    public static final String PREF_KEY_THIRD_PARTY_HISTORY = "thirdPartyHistoryPref";
    public static final String PREF_KEY_ADVERTS = "advertsPref";
    public static final String PREF_KEY_DISABLE_HTML_MESSAGE = "disableHtmlMessagePref";
    public static final String PREF_KEY_LEGACY_CHAT_MODE = "legacyChatModePref";
    /**
     * The key string says hide while the constant name says show. The stored entry is found by the
     * string.
     */
    public static final String PREF_KEY_SHOW_ADD_SERVICES = "hideAddServicesPref";
    public static final String PREF_KEY_SPAM_FILTER_NORVEREX = "spamFilterNorverexPref";
    public static final String PREF_KEY_SPAM_FILTER_BRIDGE= "spamFilterBridgePref";


    public static final String PREF_KEY_VERSION = "versionPref";
    public static final String PREF_KEY_NOTIFY_SOUND_URI = "notificationSoundUriPref";
    public static final String PREF_KEY_SERVICE_STATUS = "serviceStatus";
    public static final String PREF_KEY_RUN_ON_BOOT = "runAtStartUpPref";
    public static final String PREF_KEY_RUN_ON_BOOT_NOTE = "runAtStartUpNote";

    public static final String PREF_KEY_GROUP_NOTIFY_VIBRATE = "groupNotificationVibratePref";
    /**
     * Several strings keep the spelling Notitication. Changing a string would stop reading values
     * already saved under the old one.
     */
    public static final String PREF_KEY_GROUP_NOTIFY_DISABLED = "groupNotiticationDisabledPref";
    public static final String PREF_KEY_GROUP_NOTIFY_AUTO_VOICE = "groupNotiticationAutoVoicePref";
    public static final String PREF_KEY_GROUP_NOTIFY_SOUND = "groupNotificationSoundPref";
    public static final String PREF_KEY_GROUP_OTHER_NOTIFICATION = "groupNotificationPref";
    public static final String PREF_KEY_GROUP_VOICE_NOTIFICATION = "groupNotificationVoicePref";

    public static final String PREF_KEY_PRIVATE_NOTIFY_VIBRATE = "privateNotiticationVibratePref";
    public static final String PREF_KEY_PRIVATE_NOTIFY_DISABLED = "privateNotiticationDisabledPref";
    public static final String PREF_KEY_PRIVATE_NOTIFY_AUTO_VOICE = "privateNotiticationAutoVoicePref";
    public static final String PREF_KEY_PRIVATE_NOTIFY_SOUND = "privateNotificationSoundPref";
    public static final String PREF_KEY_PRIVATE_OTHER_NOTIFICATION = "privateNotificationPref";
    public static final String PREF_KEY_PRIVATE_VOICE_NOTIFICATION = "privateNotificationVoicePref";
}
