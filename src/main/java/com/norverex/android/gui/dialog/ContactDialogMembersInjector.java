/*
 * Sets three dependencies on an AddContactDialog by writing its fields directly: analytics,
 * contactCommands and viewModelFactory. The constructor keeps one provider per dependency. Each
 * static inject method takes a value that has already been resolved and assigns it, so those
 * dialog fields must stay visible within this package.
 */
package com.norverex.android.gui.dialog;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.core.controller.contactlist.ContactListService;

import javax.inject.Provider;

import app.analytics.InfoSheetCallbacks;

public final class ContactDialogMembersInjector {
  private final Provider contactListProvider;

  private final Provider viewModelFactoryProvider;

  private final Provider notifierProvider;

  public ContactDialogMembersInjector(Provider<ContactListService> contactListProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<InfoSheetCallbacks> notifierProvider) {
    this.contactListProvider = contactListProvider;

    this.viewModelFactoryProvider = viewModelFactoryProvider;

    this.notifierProvider = notifierProvider;

  }

  /**
   * Stores the callbacks in the dialog's analytics field without a null check, so passing null
   * sets the field to null.
   */
  public static final void injectNotifier(final AddContactDialog instance,
      final InfoSheetCallbacks notifier) {
    instance.analytics = notifier;
  }

  public static final void injectContactList(final AddContactDialog instance,
      final ContactListService contactList) {
    instance.contactCommands = contactList;
  }

  public static final void injectViewModelFactory(final AddContactDialog instance,
      final ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
