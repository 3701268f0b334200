package com.norverex.android.di;

import com.norverex.android.preferences.AudioStageFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for AudioStageFragment; the nested Factory builds one per instance.
 */
public interface PreferencesSubcomponent extends AndroidInjector<AudioStageFragment> {
  interface Factory extends AndroidInjector.Factory<AudioStageFragment> {
  }
}
