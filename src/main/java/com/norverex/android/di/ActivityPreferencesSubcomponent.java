/*
 * Declares the Dagger injector for ActivityPreferences, plus the nested factory type Dagger uses
 * to create it.
 */
package com.norverex.android.di;

import com.norverex.android.preferences.ActivityPreferences;

import dagger.android.AndroidInjector;

public abstract interface ActivityPreferencesSubcomponent extends AndroidInjector<ActivityPreferences>
{
  public abstract interface Builder extends AndroidInjector.Factory<ActivityPreferences>
  {
  }
}
