/*
 * Dagger injector for ActivityExoVideoPlayer; the nested Factory creates one injector for each
 * activity instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.pages.ActivityExoVideoPlayer;
import dagger.android.AndroidInjector;

public interface ExoVideoPlayerActivitySubcomponent extends AndroidInjector<ActivityExoVideoPlayer> {
  interface Factory extends AndroidInjector.Factory<ActivityExoVideoPlayer> {
  }
}
