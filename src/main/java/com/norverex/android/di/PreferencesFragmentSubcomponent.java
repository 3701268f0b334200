package com.norverex.android.di;

import com.norverex.android.preferences.SpamFilterPreferenceFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for SpamFilterPreferenceFragment; the nested Builder builds one per instance.
 */
public interface PreferencesFragmentSubcomponent extends AndroidInjector<SpamFilterPreferenceFragment> {
  interface Builder extends AndroidInjector.Factory<SpamFilterPreferenceFragment> {
  }
}
