package com.norverex.android.di;

import com.norverex.android.gui.dj.SoundPickerFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for SoundPickerFragment; the nested Builder builds one per instance.
 */
public interface SoundPickerFragmentSubcomponent extends AndroidInjector<SoundPickerFragment> {
  interface Builder extends AndroidInjector.Factory<SoundPickerFragment> {
  }
}
