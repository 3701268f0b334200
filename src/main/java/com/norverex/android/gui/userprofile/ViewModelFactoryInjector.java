/*
 * Copies a view model factory into the viewModelFactory field of a FragmentWolfstarProfileTab
 * through a static method. Each instance only keeps the provider passed to its constructor.
 */
package com.norverex.android.gui.userprofile;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ViewModelFactoryInjector {
  private final Provider<ViewModelProvider.Factory> provider;

  public ViewModelFactoryInjector(Provider<ViewModelProvider.Factory> provider) {
    this.provider = provider;
  }

  public static void injectViewModelFactory(FragmentWolfstarProfileTab target,
      ViewModelProvider.Factory factory) {
    target.viewModelFactory = factory;
  }
}
