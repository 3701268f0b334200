/*
 * Stores a provider of ViewModelProvider.Factory. A static helper writes a factory you pass in
 * directly into WolfDJSettingsActivity's mViewModelFactory field.
 */
package com.norverex.android.gui.dj;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class WolfDJSettingsActivityMembersInjector {
  private final Provider viewModelFactoryProvider;

  public WolfDJSettingsActivityMembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static void injectViewModelFactory(WolfDJSettingsActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }
}
