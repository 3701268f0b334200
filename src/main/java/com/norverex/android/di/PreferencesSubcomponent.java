package com.norverex.android.di;

import com.norverex.android.preferences.AudioStageFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for AudioStageFragment; the nested Builder builds one per instance.
 */
public interface PreferencesSubcomponent extends AndroidInjector<AudioStageFragment> {
  interface Builder extends AndroidInjector.Factory<AudioStageFragment> {
  }
}
