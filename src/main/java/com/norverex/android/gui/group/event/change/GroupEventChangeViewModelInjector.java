/*
 * Hands a ViewModelProvider.Factory to a FragmentGroupEventChange by assigning its
 * viewModelFactory field directly, so the field must remain reachable from this package. The
 * static method needs no injector instance.
 */
package com.norverex.android.gui.group.event.change;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class GroupEventChangeViewModelInjector {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public GroupEventChangeViewModelInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static void injectViewModelFactory(FragmentGroupEventChange instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
