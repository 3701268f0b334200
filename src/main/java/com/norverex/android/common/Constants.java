/*
 * Shared intent actions, intent extra keys, byte limits for user-entered fields and platform
 * flags. Only the session-ghosted action is built from ACTION_PREFIX, while the view actions are
 * bare names. SUPPORTS_FROYO is computed once at class initialization from Build.VERSION.SDK_INT
 * >= 8 and is not final. LAUNCHER_ACTIVITY ties this common package to ActivityMain in the gui
 * package.
 */
package com.norverex.android.common;

import android.os.Build;

import com.norverex.android.gui.activity.ActivityMain;

public class Constants {

    // -- Intent action prefix.
    private final static String ACTION_PREFIX = "com.norverex.android.service.intent.action.";

    // -- Service intent actions
    public static final String ACTION_VIEW_FRIENDS = "VIEW_FRIENDS";
    /**
     * Equal to its bare name, since no prefix is prepended to the view actions.
     */
    public static final String ACTION_VIEW_GROUPS = "VIEW_GROUPS";
    public static final String ACTION_VIEW_MESSAGES = "VIEW_MESSAGES";

    /**
     * Resolves to com.norverex.android.service.intent.action.SESSION_GHOSTED.
     */
    public static final String INTENT_ACTION_SESSION_GHOSTED = ACTION_PREFIX + "SESSION_GHOSTED";

    // -- Extras
    public static final String INTENT_EXTRA_USERNAME = "USERNAME";
    /**
     * Extra keys are bare words with no package prefix. The sender and receiver of an intent must
     * both use these constants, because some strings differ from the constant names.
     */
    public static final String INTENT_EXTRA_URL = "URL";
    public static final String INTENT_EXTRA_GROUP_NAME = "GROUP_NAME";
    public static final String INTENT_EXTRA_GROUP_ID = "GROUP_ID";
    public static final String INTENT_EXTRA_CONTACT_ID = "CONTACT_ID";
    public static final String INTENT_EXTRA_GROUP_DATA_STRING_ARRAY = "GROUP_DATA_STRING_ARRAY";
    public static final String INTENT_EXTRA_GROUP_CATEGORY = "GROUP_CATEGORY";
    public static final String INTENT_EXTRA_GROUP_SKIP_TO_CREATE = "SKIP_TO_CREATE";
    public static final String INTENT_EXTRA_MESSAGE_SOURCE_ID = "MESSAGE_SOURCE_ID";
    public static final String INTENT_EXTRA_MESSAGE_TIMESTAMP = "MESSAGE_TIMESTAMP";
    public static final String INTENT_EXTRA_IMAGE_FILEPATHS = "IMAGE_FILEPATHS";
    public static final String INTENT_EXTRA_IMAGE_FILEPATH = "IMAGE_FILEPATH";
    /**
     * The key string here is IMAGE_FILEPATH_INCLUDES_MIME, longer than the constant name suggests.
     */
    public static final String INTENT_EXTRA_IMAGE_INCLUDES_MIME = "IMAGE_FILEPATH_INCLUDES_MIME";
    public static final String INTENT_EXTRA_CUSTOM_TITLE = "CUSTOM_TITLE";
    /**
     * The key string is ALLOW_AUTO_LOGIN while the constant name says disallow. Only the string
     * decides which extra is read.
     */
    public static final String INTENT_EXTRA_DISALLOW_AUTO_LOGIN = "ALLOW_AUTO_LOGIN";

    // -- Field size constraints
    public static final int MAX_BYTES_FOR_GROUP_NAME = 50;
    /**
     * These limits are 50 for group name and short description, 20 for password, 1024 for long
     * description, and 128 for status and nickname.
     */
    public static final int MAX_BYTES_FOR_GROUP_PASSWORD = 20;
    public static final int MAX_BYTES_FOR_GROUP_DESC = 50;
    public static final int MAX_BYTES_FOR_GROUP_LONG_DESC = 1024;
    public static final int MAX_BYTES_FOR_STATUS_MESSAGE = 128;
    public static final int MAX_BYTES_FOR_NICKNAME = 128;

    // -- Platform version info
    public static boolean SUPPORTS_FROYO = Build.VERSION.SDK_INT >= 8;

    // Class used as the application launcher
    public static final Class<?> LAUNCHER_ACTIVITY = ActivityMain.class;

}
