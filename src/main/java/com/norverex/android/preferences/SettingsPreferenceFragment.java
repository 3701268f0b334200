package com.norverex.android.preferences;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Temporary placeholder of pending/com/norverex/android/preferences/SettingsPreferenceFragment.java
 * (GUIDE §3): only {@code newInstance}, which the settings hub's page calls; an empty page. The
 * real page waits for its dialogs' missing classes. The commit that brings the real file in
 * deletes it.
 */
public class SettingsPreferenceFragment extends PreferenceFragmentCompat {
    public static SettingsPreferenceFragment newInstance() {
        return new SettingsPreferenceFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
