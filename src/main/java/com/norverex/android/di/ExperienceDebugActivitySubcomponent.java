package com.norverex.android.di;

import com.norverex.android.preferences.ExperienceDebugActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger injector for ExperienceDebugActivity; the nested Factory builds one per instance.
 */
public interface ExperienceDebugActivitySubcomponent extends AndroidInjector<ExperienceDebugActivity> {
  interface Factory extends AndroidInjector.Factory<ExperienceDebugActivity> {
  }
}
