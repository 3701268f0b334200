/*
 * Declares the Dagger injector for SettingsPreferenceFragment plus a nested factory that builds
 * one per fragment.
 */
package com.norverex.android.di;

import com.norverex.android.preferences.SettingsPreferenceFragment;

import dagger.android.AndroidInjector;

public abstract interface PreferencesFragmentSubcomponent2 extends AndroidInjector<SettingsPreferenceFragment>
{
  public abstract interface Builder extends AndroidInjector.Factory<SettingsPreferenceFragment>
  {
  }
}
