/*
 * Declares the Dagger injector for DebugPreferencesFragment, with a nested factory that creates
 * one per fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.preferences.DebugPreferencesFragment;

import dagger.android.AndroidInjector;

public abstract interface PreferencesSubcomponent2 extends AndroidInjector<DebugPreferencesFragment>
{
  public abstract interface Builder extends AndroidInjector.Factory<DebugPreferencesFragment>
  {
  }
}
