package com.norverex.android.preferences;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.norverex.android.base.login.LoginController;
import com.norverex.common.Logger;
import com.norverex.core.controller.SingletonProvider;

/**
 * Temporary placeholder of pending/com/norverex/android/preferences/PreferenceHelper.java (GUIDE §3):
 * only the members that built callers use (ServerSelection, ThemeHelper, the theme), while the
 * cycle PreferenceHelper → NorverexEnvironment → ServerSelection is open. The commit that brings the
 * real file in deletes it.
 */
public final class PreferenceHelper {

    private static String TAG = "g3";

    public static String getUserPrefKey2(final String key) {
        String newKey = key;
        if (!key.endsWith("_")) {
            newKey += "_";
        }
        final long userId = ((LoginController)SingletonProvider.getSingleton(LoginController.class)).getUserId();
        final String fullKey = newKey + userId;
        Logger.debug(TAG, "getUserPrefKey() " + fullKey);
        return fullKey;
    }

    public static boolean hasStaffPrivileges(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("staffPrivilegesNorverexPref", false);
    }

    public static boolean isServerSelectionEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("com.norverex.system._internal.server_selection.enabled", false);
    }
}
