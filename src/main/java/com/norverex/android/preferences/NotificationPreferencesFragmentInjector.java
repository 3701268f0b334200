/*
 * Assigns the injected dependencies of NotificationPreferencesFragment. A constructor stores one
 * javax.inject.Provider for each of seven dependency types, and one static inject method per field
 * writes a supplied instance straight into the fragment. The static methods take their values as
 * arguments and do not read the stored providers. Each method writes a different package-private
 * field, which is why this class lives in the same package as the fragment. Because no two methods
 * touch the same field, the call order does not matter. All of them must run before the fragment
 * reads those fields in onCreatePreferences or the preference listeners.
 */
package com.norverex.android.preferences;

import app.analytics.InfoSheetCallbacks;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.featureflags.FeatureFlagRepository;

/**
 * Holds the providers for, and assigns, the dependencies of {@link NotificationPreferencesFragment}.
 */
public final class NotificationPreferencesFragmentInjector {

    private final javax.inject.Provider<SettingsDataStore> dataStoreProvider;

    private final javax.inject.Provider<com.norverex.android.notification.NotificationHelper> notificationSettingsProvider;

    private final javax.inject.Provider<GroupListRepo> subscriptionsProvider;

    private final javax.inject.Provider<PresenceProfileStorage> profileRepositoryProvider;

    private final javax.inject.Provider<SettingsViewModel> recommendationViewModelProvider;

    private final javax.inject.Provider<FeatureFlagRepository> featureFlagsProvider;

    private final javax.inject.Provider<InfoSheetCallbacks> recommendationRepositoryProvider;

    /**
     * Only stores the providers. None of them is called here, so no dependency is created while
     * this object is constructed.
     */
    public NotificationPreferencesFragmentInjector(javax.inject.Provider<SettingsDataStore> dataStoreProvider,
            javax.inject.Provider<com.norverex.android.notification.NotificationHelper> notificationSettingsProvider,
            javax.inject.Provider<GroupListRepo> subscriptionsProvider,
            javax.inject.Provider<PresenceProfileStorage> profileRepositoryProvider,
            javax.inject.Provider<SettingsViewModel> recommendationViewModelProvider,
            javax.inject.Provider<FeatureFlagRepository> featureFlagsProvider,
            javax.inject.Provider<InfoSheetCallbacks> recommendationRepositoryProvider) {
        this.dataStoreProvider = dataStoreProvider;
        this.notificationSettingsProvider = notificationSettingsProvider;
        this.subscriptionsProvider = subscriptionsProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
        this.recommendationViewModelProvider = recommendationViewModelProvider;
        this.featureFlagsProvider = featureFlagsProvider;
        this.recommendationRepositoryProvider = recommendationRepositoryProvider;
    }

    /**
     * Overwrites the field on each call, so the last value given wins. The same holds for every
     * inject method below.
     */
    public static void injectRecommendationViewModel(NotificationPreferencesFragment field, SettingsViewModel recommendationViewModel) {
        field.recommendationViewModel = recommendationViewModel;
    }

    public static void injectRecommendationRepository(NotificationPreferencesFragment field, InfoSheetCallbacks recommendationRepository) {
        field.recommendationRepository = recommendationRepository;
    }

    /**
     * The fragment reads this field in setupInfoPreference, which runs from onCreatePreferences,
     * so it must be set before preferences are created.
     */
    public static void injectNotificationSettings(NotificationPreferencesFragment field, com.norverex.android.notification.NotificationHelper notificationSettings) {
        field.notificationSettings = notificationSettings;
    }

    public static void injectFeatureFlags(NotificationPreferencesFragment field, FeatureFlagRepository featureFlags) {
        field.featureFlags = featureFlags;
    }

    /**
     * Must be set before onCreatePreferences, because updateGroupAlertSummary calls getGroups() on
     * it without a null check.
     */
    public static void injectGroupSubscriptions(NotificationPreferencesFragment field, GroupListRepo groupSubscriptions) {
        field.groupSubscriptions = groupSubscriptions;
    }

    public static void injectDataStore(NotificationPreferencesFragment field, SettingsDataStore dataStore) {
        field.dataStore = dataStore;
    }

    public static void injectProfileRepository(NotificationPreferencesFragment field, PresenceProfileStorage profileRepository) {
        field.profileRepository = profileRepository;
    }
}
