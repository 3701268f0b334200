/*
 * Gives an ActivitySearchForStageHost its ViewModelProvider.Factory by writing the activity's
 * viewModelFactory field directly.
 */
package com.norverex.android.group.members;

import androidx.lifecycle.ViewModelProvider;

public final class ActivitySearchForStageHostInjector {
  private final javax.inject.Provider<ViewModelProvider.Factory> provider;

  public ActivitySearchForStageHostInjector(javax.inject.Provider<ViewModelProvider.Factory> provider) {
    this.provider = provider;
  }

  /**
   * Works without an injector instance because the field is visible within this package; the new
   * value replaces any earlier one without checks.
   */
  public static void injectViewModel(ActivitySearchForStageHost instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
