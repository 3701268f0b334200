package com.norverex.android.di;

import com.norverex.android.preferences.ActivityEasterEgg;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for ActivityEasterEgg; the nested Factory builds one per instance.
 */
public interface EasterEggActivitySubcomponent extends AndroidInjector<ActivityEasterEgg> {
  interface Factory extends AndroidInjector.Factory<ActivityEasterEgg> {
  }
}
