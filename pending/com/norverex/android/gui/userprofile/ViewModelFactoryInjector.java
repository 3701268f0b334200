package com.norverex.android.gui.userprofile;

import androidx.lifecycle.ViewModelProvider;

import dependency.Provider;

/**
 * Assigns the factory directly to the package-visible field of the target tab fragment.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ViewModelFactoryInjector {
  private final Provider<ViewModelProvider.Factory> provider;

  public ViewModelFactoryInjector(Provider<ViewModelProvider.Factory> provider) {
    this.provider = provider;
  }

  public static void injectViewModelFactory(FragmentPrivilegedProfileTab target,
      ViewModelProvider.Factory factory) {
    target.viewModelFactory = factory;
  }
}
