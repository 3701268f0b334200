package com.norverex.android.di;

import com.norverex.android.gui.dj.SoundPickerFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for SoundPickerFragment; the nested Factory builds one per instance.
 */
public interface SoundPickerFragmentSubcomponent extends AndroidInjector<SoundPickerFragment> {
  interface Factory extends AndroidInjector.Factory<SoundPickerFragment> {
  }
}
