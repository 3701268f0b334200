/*
 * Gives an ActivitySubscriberRoleSummary its ViewModelProvider.Factory by assigning the activity's
 * viewModelFactory field directly.
 */
package com.norverex.android.group.grouprole;

import androidx.lifecycle.ViewModelProvider;

public final class ActivitySubscriberRoleSummaryInjector {
  private final javax.inject.Provider<ViewModelProvider.Factory> provider;

  public ActivitySubscriberRoleSummaryInjector(javax.inject.Provider<ViewModelProvider.Factory> provider) {
    this.provider = provider;
  }

  /**
   * Needs no injector instance; the field is reachable because the activity shares this package,
   * and the assignment replaces any earlier value without checks.
   */
  public static void injectViewModel(ActivitySubscriberRoleSummary instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
