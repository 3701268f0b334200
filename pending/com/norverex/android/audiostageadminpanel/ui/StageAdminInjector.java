package com.norverex.android.audiostageadminpanel.ui;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.util.ContactableScreenRegistry;

/**
 * The static methods assign StageAdminActivity fields directly, so those fields must stay
 * assignable from this package.
 */
public final class StageAdminInjector {
  private final q8.a_2<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final q8.a_2<ContactableScreenRegistry> settingsProvider;

  public StageAdminInjector(q8.a_2<ViewModelProvider.Factory> viewModelFactoryProvider,
      q8.a_2<ContactableScreenRegistry> settingsProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.settingsProvider = settingsProvider;
  }

  public static void injectViewModelFactory(StageAdminActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * The settings registry is stored in the messageNotificationBouncer field.
   */
  public static void injectSettings(StageAdminActivity instance,
      ContactableScreenRegistry settings) {
    instance.messageNotificationBouncer = settings;
  }
}
