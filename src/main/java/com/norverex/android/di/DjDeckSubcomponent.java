package com.norverex.android.di;

import com.norverex.android.gui.chat.audiostage.djdeck.DJDeckFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for DJDeckFragment; the nested Factory builds one per instance.
 */
public interface DjDeckSubcomponent extends AndroidInjector<DJDeckFragment> {
  interface Factory extends AndroidInjector.Factory<DJDeckFragment> {
  }
}
