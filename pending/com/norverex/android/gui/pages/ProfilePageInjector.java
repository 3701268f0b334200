package com.norverex.android.gui.pages;

import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.ProfileStateSource;

import q8.a_2;

/**
 * Sets PagePickerFragment fields directly, so they must be reachable from this package. Each call
 * overwrites the previous value without checks.
 */
public final class ProfilePageInjector {
	public static void injectLoggedInUser(PagePickerFragment instance, ProfileStateSource loggedInUser) {
		instance.loggedInUser = loggedInUser;
	}

	public static void injectUserPreferences(PagePickerFragment instance,
			UserPreferences userPreferences) {
		instance.userPreferences = userPreferences;
	}

	private final a_2<ProfileStateSource> profileManagerProvider;

	private final a_2<UserPreferences> settingStorageProvider;

  public ProfilePageInjector(a_2<ProfileStateSource> profileManagerProvider, a_2<UserPreferences> settingStorageProvider) {
	  this.profileManagerProvider = profileManagerProvider;
	  this.settingStorageProvider = settingStorageProvider;
  }
}
