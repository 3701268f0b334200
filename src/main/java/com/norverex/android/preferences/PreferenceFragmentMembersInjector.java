/*
 * Holds Dagger providers for a NorverexApplication and a SettingsDataStore. Two static setters
 * write a given value into the matching field of a ContentLanguageFragment. They take the value as
 * an argument and do not read the stored providers, so each can be called alone and in either
 * order.
 */
package com.norverex.android.preferences;

import com.norverex.android.NorverexApplication;
import com.norverex.android.datastore.SettingsDataStore;
import javax.inject.Provider;

public final class PreferenceFragmentMembersInjector {
  private final Provider<NorverexApplication> applicationProvider;

  private final Provider<SettingsDataStore> dataStoreProvider;

  public PreferenceFragmentMembersInjector(Provider<NorverexApplication> applicationProvider,
      Provider<SettingsDataStore> dataStoreProvider) {
    this.applicationProvider = applicationProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  public static void injectApplication(ContentLanguageFragment instance,
      NorverexApplication application) {
    instance.application = application;
  }

  public static void injectDataStore(ContentLanguageFragment instance,
      SettingsDataStore settingsDataStore) {
    instance.settingsDataStore = settingsDataStore;
  }
}
