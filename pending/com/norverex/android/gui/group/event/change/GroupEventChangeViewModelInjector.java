package com.norverex.android.gui.group.event.change;

import androidx.lifecycle.o1_2;

import inject.Provider;

public final class GroupEventChangeViewModelInjector {
  private final Provider<o1_2.b_2> viewModelFactoryProvider;

  public GroupEventChangeViewModelInjector(
      Provider<o1_2.b_2> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * This sets the fragment's viewModelFactory field directly, and the field keeps its previous
   * value until this runs.
   */
  public static void injectViewModelFactory(FragmentGroupEventChange instance,
      o1_2.b_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
