/*
 * Supplies the members that ChatPreferencesFragment receives by injection. The constructor keeps
 * five providers, and each static inject method writes one given object straight into one fragment
 * field. This works because those fields have no access modifier and this class shares the
 * fragment's package. Nothing here orders the calls, so a caller must run all five before the
 * fragment uses the fields.
 */
package com.norverex.android.preferences;

import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.storage.ChatWallpaperStorage;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ChatFragmentMembersInjector {
    private final javax.inject.Provider datastoreProvider;
    private final javax.inject.Provider profileProvider;
    private final javax.inject.Provider scopeProvider;
    private final javax.inject.Provider settingsProvider;
    private final javax.inject.Provider storageProvider;

    public ChatFragmentMembersInjector(
            javax.inject.Provider<CoroutineDispatcher> provider,
            javax.inject.Provider<ChatWallpaperStorage> provider2,
            javax.inject.Provider<ProfileStateSource> provider3,
            javax.inject.Provider<UserPreferences> provider4,
            javax.inject.Provider<SettingsDataStore> provider5) {
        // Parameters are not stored in name order: the UserPreferences provider goes into
        // datastoreProvider and the SettingsDataStore provider into settingsProvider.
        this.scopeProvider = provider;
        this.storageProvider = provider2;
        this.profileProvider = provider3;
        this.datastoreProvider = provider4;
        this.settingsProvider = provider5;
    }

    /**
     * The dispatcher lands in the field named coroutineScope; injectDatastore and injectSettings
     * likewise fill dataStore and settingsStorage by type, not by the provider field names.
     */
    public static void injectScope(ChatPreferencesFragment chatPreferencesFragment, CoroutineDispatcher coroutineDispatcher) {
        chatPreferencesFragment.coroutineScope = coroutineDispatcher;
    }

    public static void injectStorage(ChatPreferencesFragment chatPreferencesFragment, ChatWallpaperStorage chatWallpaperStorage) {
        chatPreferencesFragment.chatWallpaperStorage = chatWallpaperStorage;
    }

    public static void injectProfile(ChatPreferencesFragment chatPreferencesFragment, ProfileStateSource profileStateSource) {
        chatPreferencesFragment.profileRepository = profileStateSource;
    }

    public static void injectDatastore(ChatPreferencesFragment chatPreferencesFragment, SettingsDataStore settingsDataStore) {
        chatPreferencesFragment.dataStore = settingsDataStore;
    }

    public static void injectSettings(ChatPreferencesFragment chatPreferencesFragment, UserPreferences userPreferences) {
        chatPreferencesFragment.settingsStorage = userPreferences;
    }
}
