/*
 * Keeps providers for the three dependencies of SettingsPreferenceFragment and offers static
 * setters that assign given instances directly to that fragment's package-private fields, which is
 * why this class sits in the same package. The constructor stores the providers, but the setters
 * don't use them.
 */
package com.norverex.android.preferences;

import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.util.DeepLinkRouter;

public final class PreferenceFragmentInjector {
  private final javax.inject.Provider<DeepLinkRouter> accountUtilProvider;

  private final javax.inject.Provider<ProfileStateSource> profileProvider;

  private final javax.inject.Provider<UserPreferences> settingsStorageProvider;

  public PreferenceFragmentInjector(final javax.inject.Provider<DeepLinkRouter> accountUtilProvider,
      final javax.inject.Provider<ProfileStateSource> profileProvider,
      final javax.inject.Provider<UserPreferences> settingsStorageProvider) {
    this.accountUtilProvider = accountUtilProvider;
    this.profileProvider = profileProvider;
    this.settingsStorageProvider = settingsStorageProvider;
  }

  public static void injectProfile(SettingsPreferenceFragment instance, ProfileStateSource profile) {
    instance.profileSource = profile;
  }

  public static void injectSettingsStorage(SettingsPreferenceFragment instance,
      UserPreferences settingsStorage) {
    instance.settingsStorage = settingsStorage;
  }

  /**
   * The DeepLinkRouter passed as accountUtil supplies the URIs that the fragment opens from its
   * link preferences.
   */
  public static void injectAccountUtil(SettingsPreferenceFragment instance,
      DeepLinkRouter accountUtil) {
    instance.accountUtil = accountUtil;
  }
}
