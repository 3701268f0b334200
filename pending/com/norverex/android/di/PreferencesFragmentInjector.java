package com.norverex.android.di;

import com.norverex.android.preferences.NotificationPreferencesFragment;
import dagger.android.b_2;

public interface PreferencesFragmentInjector extends b_2<NotificationPreferencesFragment> {

    /**
     * Covers only NotificationPreferencesFragment; Builder repeats that type argument and must
     * match.
     */
    interface Builder extends b_2.b_3<NotificationPreferencesFragment> {

    }
}
