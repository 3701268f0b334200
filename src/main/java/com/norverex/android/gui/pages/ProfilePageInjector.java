/*
 * Two static methods write the logged-in ProfileStateSource and the user preferences directly into
 * fields of a PagePickerFragment, overwriting any earlier value without checks. An instance holds
 * one provider for each of those two types.
 */
package com.norverex.android.gui.pages;

import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.ProfileStateSource;

import javax.inject.Provider;

public final class ProfilePageInjector {
	public static void injectLoggedInUser(PagePickerFragment instance, ProfileStateSource loggedInUser) {
		instance.loggedInUser = loggedInUser;
	}

	public static void injectUserPreferences(PagePickerFragment instance,
			UserPreferences userPreferences) {
		instance.userPreferences = userPreferences;
	}

	/**
	 * This provides the same ProfileStateSource type that injectLoggedInUser writes.
	 */
	private final Provider<ProfileStateSource> profileManagerProvider;

	private final Provider<UserPreferences> settingStorageProvider;

  public ProfilePageInjector(Provider<ProfileStateSource> profileManagerProvider, Provider<UserPreferences> settingStorageProvider) {
	  this.profileManagerProvider = profileManagerProvider;
	  this.settingStorageProvider = settingStorageProvider;
  }
}
