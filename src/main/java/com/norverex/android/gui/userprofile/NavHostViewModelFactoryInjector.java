/*
 * Copies a view model factory into the viewModelFactory field of an ActivityUserProfileNavHost
 * through a static method. Each instance only stores the factory provider it was built with.
 */
package com.norverex.android.gui.userprofile;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class NavHostViewModelFactoryInjector {
  private final Provider<ViewModelProvider.Factory> provider;

  public NavHostViewModelFactoryInjector(Provider<ViewModelProvider.Factory> provider) {
    this.provider = provider;
  }

  public static void injectViewModelFactory(ActivityUserProfileNavHost target,
      ViewModelProvider.Factory factory) {
    target.viewModelFactory = factory;
  }
}
