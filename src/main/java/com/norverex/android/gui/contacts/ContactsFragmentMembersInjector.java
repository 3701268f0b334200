/*
 * Sets four FragmentContacts fields (viewModelFactory, contactCommands, analytics and
 * infoSheetsManager) through static methods that each assign one field directly. Because the
 * methods only write fields, the order of calls does not matter and a second call replaces the
 * first value. The constructor merely keeps the four providers.
 */
package com.norverex.android.gui.contacts;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.InfoSheetCallbacks;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.core.controller.contactlist.ContactListService;

import javax.inject.Provider;

public final class ContactsFragmentMembersInjector {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ContactListService> contactCommandsProvider;

  private final Provider<InfoSheetCallbacks> analyticsProvider;

  private final Provider<InfoSheetsManager> infoSheetsManagerProvider;

  public ContactsFragmentMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ContactListService> contactCommandsProvider,
      Provider<InfoSheetCallbacks> analyticsProvider,
      Provider<InfoSheetsManager> infoSheetsManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.contactCommandsProvider = contactCommandsProvider;
    this.analyticsProvider = analyticsProvider;
    this.infoSheetsManagerProvider = infoSheetsManagerProvider;
  }

  /**
   * The InfoSheetCallbacks value is kept in the analytics field, with no null check.
   */
  public static void injectAnalytics(FragmentContacts instance, InfoSheetCallbacks analytics) {
    instance.analytics = analytics;
  }

  /**
   * A ContactListService is stored as contactCommands; the target field must stay non-private for
   * this same-package assignment to compile.
   */
  public static void injectContactCommands(FragmentContacts instance,
      ContactListService contactCommands) {
    instance.contactCommands = contactCommands;
  }

  public static void injectInfoSheetsManager(FragmentContacts instance,
      InfoSheetsManager infoSheetsManager) {
    instance.infoSheetsManager = infoSheetsManager;
  }

  public static void injectViewModelFactory(FragmentContacts instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
