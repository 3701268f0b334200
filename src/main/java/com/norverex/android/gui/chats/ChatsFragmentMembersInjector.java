/*
 * Assigns four dependencies directly to fields of a FragmentChats: analytics, infoSheetsManager,
 * permissionMonitor and viewModelFactory. Each static method handles one field with a value the
 * caller already holds, so the methods are independent of each other and of the injector's stored
 * providers.
 */
package com.norverex.android.gui.chats;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.InfoSheetCallbacks;
import app.notifications.ClientService;
import com.norverex.android.infosheets.InfoSheetsManager;

import javax.inject.Provider;

public final class ChatsFragmentMembersInjector {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<InfoSheetCallbacks> analyticsProvider;

  private final Provider<InfoSheetsManager> infoSheetsManagerProvider;

  private final Provider<ClientService> permissionMonitorProvider;

  public ChatsFragmentMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<InfoSheetCallbacks> analyticsProvider,
      Provider<InfoSheetsManager> infoSheetsManagerProvider,
      Provider<ClientService> permissionMonitorProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.infoSheetsManagerProvider = infoSheetsManagerProvider;
    this.permissionMonitorProvider = permissionMonitorProvider;
  }

  /**
   * The InfoSheetCallbacks value is stored in the field analytics.
   */
  public static void injectAnalytics(FragmentChats instance, InfoSheetCallbacks analytics) {
    instance.analytics = analytics;
  }

  public static void injectInfoSheetsManager(FragmentChats instance,
      InfoSheetsManager infoSheetsManager) {
    instance.infoSheetsManager = infoSheetsManager;
  }

  /**
   * The ClientService value goes into the field permissionMonitor, and a null is stored without a
   * check.
   */
  public static void injectPermissionMonitor(FragmentChats instance,
      ClientService permissionMonitor) {
    instance.permissionMonitor = permissionMonitor;
  }

  /**
   * Calling this again replaces the factory already set, so the fragment sees only the last value.
   */
  public static void injectViewModelFactory(FragmentChats instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
