/*
 * Sets the view model factory on a RemoveContactConfirmationDialog. The static method writes the
 * field directly, so the caller passes the factory value itself instead of going through the
 * stored provider.
 */
package com.norverex.android.gui.userprofile;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class RemoveContactDialogMembersInjector {
  private final Provider viewModelFactoryProvider;

  public RemoveContactDialogMembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static void injectViewModelFactory(RemoveContactConfirmationDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
