/*
 * Builds a new FirstGroupViewModel on each get() from the application and user preferences the two
 * held Providers yield at that call; newInstance does the same for values already at hand.
 */
package com.norverex.android.firstgroup.presentation;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.setting.storage.UserPreferences;

import javax.inject.Provider;

public final class FirstGroupPreferencesFactory implements dagger.internal.Factory<FirstGroupViewModel> {
    private final Provider applicationProvider;
    /**
     * Holds the UserPreferences provider despite its name.
     */
    private final Provider settingsStorageProvider;

    public FirstGroupPreferencesFactory(Provider<NorverexApplication> provider, Provider<UserPreferences> provider2) {
        this.applicationProvider = provider;
        this.settingsStorageProvider = provider2;
    }

    public static FirstGroupPreferencesFactory create(Provider provider, Provider provider2) {
        return new FirstGroupPreferencesFactory(provider, provider2);
    }

    public static FirstGroupViewModel newInstance(NorverexApplication norverexApplication, UserPreferences userPreferences) {
        return new FirstGroupViewModel(norverexApplication, userPreferences);
    }

    @Override
    public FirstGroupViewModel get() {
        // Both casts come from raw Providers, so a wrongly typed provider fails here, not at
        // construction.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (UserPreferences) this.settingsStorageProvider.get());
    }
}
