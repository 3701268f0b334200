/*
 * Writes a ViewModelProvider.Factory straight into the viewModelFactory field of a
 * DjDeckFragment2, so that field must keep at least package access for the assignment to compile;
 * the constructor only keeps its provider.
 */
package com.norverex.android.gui.chat.audiostage.djdeck;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class DjDeckViewMembersInjector {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public DjDeckViewMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static void injectViewModelFactory(DjDeckFragment2 instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
