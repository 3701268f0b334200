/*
 * Performs the two injections for StageAdminActivity through static setters that write straight
 * into the activity's fields. The constructor only stores the Providers for those values.
 */
package com.norverex.android.audiostageadminpanel.ui;

import androidx.lifecycle.ViewModelProvider;
import javax.inject.Provider;

import com.norverex.android.util.ContactableScreenRegistry;

public final class StageAdminInjector {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ContactableScreenRegistry> settingsProvider;

  public StageAdminInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ContactableScreenRegistry> settingsProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.settingsProvider = settingsProvider;
  }

  public static void injectViewModelFactory(StageAdminActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * The ContactableScreenRegistry is written into the field named messageNotificationBouncer, so
   * that field, and not one named settings, receives it.
   */
  public static void injectSettings(StageAdminActivity instance,
      ContactableScreenRegistry settings) {
    instance.messageNotificationBouncer = settings;
  }
}
