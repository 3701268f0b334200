package com.norverex.android.preferences;

import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.storage.ChatWallpaperStorage;

import kotlinx.coroutines.i0_2;

/**
 * Field injector for ChatPreferencesFragment. Its fields are package-private so these static
 * methods can assign them. The constructor order is dispatcher, wallpaper storage, profile source,
 * user preferences, settings data store. All fields must be set before onCreatePreferences reads
 * them.
 */
public final class ChatFragmentMembersInjector {
    private final q8.a_2 datastoreProvider;
    private final q8.a_2 profileProvider;
    private final q8.a_2 scopeProvider;
    private final q8.a_2 settingsProvider;
    private final q8.a_2 storageProvider;

    public ChatFragmentMembersInjector(
            q8.a_2<i0_2> provider,
            q8.a_2<ChatWallpaperStorage> provider2,
            q8.a_2<ProfileStateSource> provider3,
            q8.a_2<UserPreferences> provider4,
            q8.a_2<SettingsDataStore> provider5) {
        this.scopeProvider = provider;
        this.storageProvider = provider2;
        this.profileProvider = provider3;
        this.datastoreProvider = provider4;
        this.settingsProvider = provider5;
    }

    public static void injectScope(ChatPreferencesFragment chatPreferencesFragment, i0_2 coroutineDispatcher) {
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
