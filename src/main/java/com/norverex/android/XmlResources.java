package com.norverex.android;

/** Resource holder: the xml resources (preference screens) its callers read. */
public final class XmlResources {
    public static final int SPAM_FILTER_PREFERENCES = R.xml.spam_filter_preferences;
    public static final int chatPreferences = R.xml.chat_preferences;
    public static final int SETTINGS = R.xml.settings;
    public static final int notificationPreferences = R.xml.notification_preferences;
    public static final int debugPreferences = R.xml.debug_preferences;
}
