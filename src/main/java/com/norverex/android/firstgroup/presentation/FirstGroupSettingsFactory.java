/*
 * Builds a new GuideVisibilityViewModel on each get() from the UserPreferences its held Provider
 * yields at that call; newInstance does the same for a UserPreferences already at hand, and create
 * only stores the Provider.
 */
package com.norverex.android.firstgroup.presentation;

import com.norverex.android.base.model.setting.storage.UserPreferences;

import javax.inject.Provider;

public final class FirstGroupSettingsFactory implements dagger.internal.Factory<GuideVisibilityViewModel> {
    private final Provider settingsStorageProvider;

    public FirstGroupSettingsFactory(Provider<UserPreferences> provider) {
        this.settingsStorageProvider = provider;
    }

    public static FirstGroupSettingsFactory create(Provider provider) {
        return new FirstGroupSettingsFactory(provider);
    }

    public static GuideVisibilityViewModel newInstance(UserPreferences userPreferences) {
        return new GuideVisibilityViewModel(userPreferences);
    }

    @Override
    public GuideVisibilityViewModel get() {
        // A non-UserPreferences value from the raw Provider fails here with ClassCastException.
        return newInstance((UserPreferences) this.settingsStorageProvider.get());
    }
}
