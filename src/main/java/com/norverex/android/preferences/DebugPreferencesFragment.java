package com.norverex.android.preferences;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Temporary placeholder of pending/com/norverex/android/preferences/DebugPreferencesFragment.java
 * (GUIDE §3): only {@code newInstance}, which the settings hub's debug page calls (shown to staff,
 * testers and debug builds only); the real page waits for the feature-flag summary, page picker and
 * first-group guide screens. The commit that brings the real file in deletes it.
 */
public class DebugPreferencesFragment extends PreferenceFragmentCompat {
    public static DebugPreferencesFragment newInstance() {
        return new DebugPreferencesFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
