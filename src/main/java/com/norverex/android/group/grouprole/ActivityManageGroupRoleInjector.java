/*
 * Gives an ActivityManageGroupRole its ViewModelProvider.Factory by writing it straight into the
 * activity's viewModelFactory field.
 */
package com.norverex.android.group.grouprole;

import javax.inject.Provider;
import androidx.lifecycle.ViewModelProvider;

public final class ActivityManageGroupRoleInjector {
  private final Provider<ViewModelProvider.Factory> provider;

  public ActivityManageGroupRoleInjector(Provider<ViewModelProvider.Factory> provider) {
    this.provider = provider;
  }

  /**
   * Static, so no injector instance is needed; it overwrites whatever factory the field held, and
   * a null argument is stored unchecked.
   */
  public static void injectViewModel(ActivityManageGroupRole instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
