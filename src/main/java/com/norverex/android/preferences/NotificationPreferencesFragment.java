package com.norverex.android.preferences;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Temporary placeholder of pending/com/norverex/android/preferences/NotificationPreferencesFragment.java
 * (GUIDE §3): only {@code newInstance}, which the settings hub's page calls; an empty page. The
 * real page waits for its dialogs' missing classes. The commit that brings the real file in
 * deletes it.
 */
public class NotificationPreferencesFragment extends PreferenceFragmentCompat {
    public static NotificationPreferencesFragment newInstance() {
        return new NotificationPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
