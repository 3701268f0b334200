package com.norverex.android.di;

import com.norverex.android.experiences.GamingActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for GamingActivity; the nested Factory builds one per instance.
 */
public interface GamingActivitySubcomponent extends AndroidInjector<GamingActivity> {
  interface Factory extends AndroidInjector.Factory<GamingActivity> {
  }
}
