/*
 * Gives an ActivityMembers its ViewModelProvider.Factory by assigning the activity's
 * viewModelFactory field directly.
 */
package com.norverex.android.group.members;

import androidx.lifecycle.ViewModelProvider;

public final class ActivityMembersInjector {
  private final javax.inject.Provider<ViewModelProvider.Factory> provider;

  public ActivityMembersInjector(javax.inject.Provider<ViewModelProvider.Factory> provider) {
    this.provider = provider;
  }

  /**
   * Static and unchecked: any previous factory in the field is replaced, and null is stored as
   * given.
   */
  public static void injectViewModel(ActivityMembers instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
