/*
 * Holds providers for VerifyAccountDialogFragment's four dependencies and offers one static method
 * per field. Each method assigns a given value straight into the fragment's package-private field.
 * The static methods cannot use the providers, so callers pass the values in. A fragment field
 * stays null until its inject method has run for that instance.
 */
package com.norverex.android.preferences.dialogs;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.AccountStore;
import com.norverex.connection.SocketClient;

public final class VerifyAccountDialogMembersInjector {
  private final javax.inject.Provider<InfoSheetCallbacks> accountManagerProvider;
  private final javax.inject.Provider<ProfileStateSource> profileStoreProvider;
  private final javax.inject.Provider<SocketClient> connectionProvider;

  private final javax.inject.Provider<AccountStore> settingsHelperProvider;

  /**
   * Stores the four providers in parameter order; nothing here calls get on them.
   */
  public VerifyAccountDialogMembersInjector(javax.inject.Provider<InfoSheetCallbacks> accountManagerProvider, javax.inject.Provider<ProfileStateSource> profileStoreProvider, javax.inject.Provider<SocketClient> connectionProvider, javax.inject.Provider<AccountStore> settingsHelperProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.profileStoreProvider = profileStoreProvider;
    this.connectionProvider = connectionProvider;
    this.settingsHelperProvider = settingsHelperProvider;
  }

  /**
   * The fragment passes settingsHelper to AccountVerifier.verifyAccount, so this must run before
   * either submit path.
   */
  public static void injectSettingsHelper(VerifyAccountDialogFragment instance, AccountStore settingsHelper) {
    instance.settingsHelper = settingsHelper;
  }

  public static void injectAccountManager(VerifyAccountDialogFragment instance, InfoSheetCallbacks accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectProfileStore(VerifyAccountDialogFragment instance, ProfileStateSource profileStore) {
    instance.profileStore = profileStore;
  }

  public static void injectConnection(VerifyAccountDialogFragment instance, SocketClient connection) {
    instance.connection = connection;
  }
}
