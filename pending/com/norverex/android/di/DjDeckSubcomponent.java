package com.norverex.android.di;

import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for DjDeckFragment; the nested Factory builds one per instance.
 */
public interface DjDeckSubcomponent extends AndroidInjector<DjDeckFragment> {
  interface Factory extends AndroidInjector.Factory<DjDeckFragment> {
  }
}
