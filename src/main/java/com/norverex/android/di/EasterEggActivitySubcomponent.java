package com.norverex.android.di;

import com.norverex.android.preferences.ActivityEasterEgg;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for ActivityEasterEgg; the nested Builder builds one per instance.
 */
public interface EasterEggActivitySubcomponent extends AndroidInjector<ActivityEasterEgg> {
  interface Builder extends AndroidInjector.Factory<ActivityEasterEgg> {
  }
}
