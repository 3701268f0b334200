/*
 * Stores a provider of ViewModelProvider.Factory. A static helper writes a factory you pass in
 * directly into SoundConfigurationActivity's viewModelFactory field.
 */
package com.norverex.android.gui.dj;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class SoundConfigurationActivityMembersInjector {
  private final Provider viewModelFactoryProvider;

  public SoundConfigurationActivityMembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static void injectViewModelFactory(SoundConfigurationActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
