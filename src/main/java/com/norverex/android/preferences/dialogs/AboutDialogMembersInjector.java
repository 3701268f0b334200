/*
 * Supplies the ContactListRepo that AboutNorverexDialogFragment checks on repeated message taps;
 * the static injectSubscriptions writes straight into the fragment's package-private field.
 */
package com.norverex.android.preferences.dialogs;

import com.norverex.android.base.subscriptions.ContactListRepo;

public final class AboutDialogMembersInjector {
  private final javax.inject.Provider<ContactListRepo> provider;

  public AboutDialogMembersInjector(javax.inject.Provider<ContactListRepo> provider) {
    this.provider = provider;
  }

  public static void injectSubscriptions(AboutNorverexDialogFragment instance, ContactListRepo subscriptions) {
    instance.subscriptions = subscriptions;
  }
}
