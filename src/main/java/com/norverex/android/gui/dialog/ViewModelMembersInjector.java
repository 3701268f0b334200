/*
 * Assigns a ViewModelProvider.Factory to the viewModelFactory field of a
 * MessageTipDetailDialogFragment, which must be visible within this package. The constructor only
 * stores a provider for that factory.
 */
package com.norverex.android.gui.dialog;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class ViewModelMembersInjector {
  private final Provider viewModelFactoryProvider;

  public ViewModelMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;

  }

  public static final void injectViewModelFactory(final MessageTipDetailDialogFragment instance,
      final ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
