package com.norverex.android.firstgroup.presentation;

import com.norverex.android.base.model.setting.storage.UserPreferences;

import q8.a_2;

/**
 * Produces a GuideVisibilityViewModel. settingsStorageProvider holds UserPreferences and is read
 * again on each get().
 */
public final class FirstGroupSettingsFactory implements dagger.internal.Factory<GuideVisibilityViewModel> {
    private final a_2 settingsStorageProvider;

    public FirstGroupSettingsFactory(a_2<UserPreferences> provider) {
        this.settingsStorageProvider = provider;
    }

    public static FirstGroupSettingsFactory create(a_2 provider) {
        return new FirstGroupSettingsFactory(provider);
    }

    public static GuideVisibilityViewModel newInstance(UserPreferences userPreferences) {
        return new GuideVisibilityViewModel(userPreferences);
    }

    @Override
    public GuideVisibilityViewModel get() {
        return newInstance((UserPreferences) this.settingsStorageProvider.get());
    }
}
