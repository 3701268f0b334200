package com.norverex.android.preferences;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * Temporary placeholder of pending/com/norverex/android/preferences/PreferenceHelper.java (GUIDE §3):
 * only the member that ServerSelection calls, while the cycle PreferenceHelper → NorverexEnvironment →
 * ServerSelection is open. The commit that brings the real file in deletes it.
 */
public final class PreferenceHelper {

    public static boolean isServerSelectionEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("com.norverex.system._internal.server_selection.enabled", false);
    }
}
