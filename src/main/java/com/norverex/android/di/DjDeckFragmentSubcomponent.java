/*
 * Dagger injector for DjDeckFragment2; the nested Factory creates one injector per fragment
 * instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment2;
import dagger.android.AndroidInjector;

public interface DjDeckFragmentSubcomponent extends AndroidInjector<DjDeckFragment2> {
  interface Factory extends AndroidInjector.Factory<DjDeckFragment2> {
  }
}
