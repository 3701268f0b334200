/*
 * Dagger Android injector for ChatPreferencesFragment, with a nested factory interface whose
 * create call receives the fragment.
 */
package com.norverex.android.di;

import com.norverex.android.preferences.ChatPreferencesFragment;
import dagger.android.AndroidInjector;

public interface PreferencesActivitySubcomponent extends AndroidInjector<ChatPreferencesFragment> {
    interface PreferencesActivitySubcomponentBuilder extends AndroidInjector.Factory<ChatPreferencesFragment> {
    }
}
