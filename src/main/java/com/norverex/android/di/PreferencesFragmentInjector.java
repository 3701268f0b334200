/*
 * Declares a dagger.android injector for NotificationPreferencesFragment, with a Builder that
 * creates one injector from each fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.preferences.NotificationPreferencesFragment;
import dagger.android.AndroidInjector;

public interface PreferencesFragmentInjector extends AndroidInjector<NotificationPreferencesFragment> {

    interface Builder extends AndroidInjector.Factory<NotificationPreferencesFragment> {

    }
}
