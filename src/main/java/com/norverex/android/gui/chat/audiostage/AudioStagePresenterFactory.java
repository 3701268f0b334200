/*
 * Dependency-injection factory that builds a RecommendationsInteractor from nine stored suppliers.
 * The constructor or create() only stores the suppliers. get() reads them in argument order and
 * hands the values to newInstance, which calls the RecommendationsInteractor constructor. Each
 * get() therefore yields a new interactor. The constructor, create, newInstance and get must agree
 * on the order of the nine arguments.
 */
package com.norverex.android.gui.chat.audiostage;

import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.featureflags.FeatureFlagRepository;
import com.norverex.android.preferences.SettingsViewModel;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

public final class AudioStagePresenterFactory implements Factory<RecommendationsInteractor> {
    /**
     * Fields are declared in argument order, each holding the supplier for one argument.
     * profileStorageProvider yields the GroupRepo, preferencesProvider the SettingsViewModel and
     * connectionProvider the SocketClient.
     */
    private final javax.inject.Provider dialogQueueProvider;
    private final javax.inject.Provider featureFlagsProvider;
    private final javax.inject.Provider groupEventsProvider;
    private final javax.inject.Provider utilProvider;
    private final javax.inject.Provider coroutineScopeProvider;
    private final javax.inject.Provider profileStorageProvider;
    private final javax.inject.Provider preferencesProvider;
    private final javax.inject.Provider connectionProvider;
    private final javax.inject.Provider dataStoreProvider;

    /**
     * Only stores the suppliers; no dependency is created until get() is called.
     */
    public AudioStagePresenterFactory(javax.inject.Provider<DialogQueueController> dialogQueueProvider, javax.inject.Provider<FeatureFlagRepository> featureFlagsProvider, javax.inject.Provider<GroupEventQueryService> groupEventsProvider, javax.inject.Provider<CoroutineScopeProvider> utilProvider, javax.inject.Provider<kotlinx.coroutines.CoroutineDispatcher> coroutineScopeProvider, javax.inject.Provider<GroupRepo> profileStorageProvider, javax.inject.Provider<SettingsViewModel> preferencesProvider, javax.inject.Provider<SocketClient> connectionProvider, javax.inject.Provider<SettingsDataStore> dataStoreProvider) {
        this.dialogQueueProvider = dialogQueueProvider;
        this.featureFlagsProvider = featureFlagsProvider;
        this.groupEventsProvider = groupEventsProvider;
        this.utilProvider = utilProvider;
        this.coroutineScopeProvider = coroutineScopeProvider;
        this.profileStorageProvider = profileStorageProvider;
        this.preferencesProvider = preferencesProvider;
        this.connectionProvider = connectionProvider;
        this.dataStoreProvider = dataStoreProvider;
    }

    /**
     * Same as the constructor but with raw types, so the compiler does not check what each
     * supplier yields. The order must match the constructor, with the CoroutineScopeProvider
     * supplier fourth and the CoroutineDispatcher supplier fifth.
     */
    public static AudioStagePresenterFactory create(javax.inject.Provider dialogQueueProvider, javax.inject.Provider featureFlagsProvider, javax.inject.Provider groupEventsProvider, javax.inject.Provider utilProvider, javax.inject.Provider coroutineScopeProvider, javax.inject.Provider profileStorageProvider, javax.inject.Provider preferencesProvider, javax.inject.Provider connectionProvider, javax.inject.Provider dataStoreProvider) {
        return new AudioStagePresenterFactory(dialogQueueProvider, featureFlagsProvider, groupEventsProvider, utilProvider, coroutineScopeProvider, profileStorageProvider, preferencesProvider, connectionProvider, dataStoreProvider);
    }

    /**
     * Hands the nine values to the RecommendationsInteractor constructor in the order received,
     * for callers that already hold every dependency. Each call returns a new object.
     */
    public static RecommendationsInteractor newInstance(DialogQueueController dialogQueueController, FeatureFlagRepository featureFlagRepository, GroupEventQueryService groupEventQueryService, CoroutineScopeProvider coroutineScopeProvider, kotlinx.coroutines.CoroutineDispatcher coroutineDispatcher, GroupRepo groupRepo, SettingsViewModel settingsViewModel, SocketClient socketClient, SettingsDataStore settingsDataStore) {
        return new RecommendationsInteractor(dialogQueueController, featureFlagRepository, groupEventQueryService, coroutineScopeProvider, coroutineDispatcher, groupRepo, settingsViewModel, socketClient, settingsDataStore);
    }

    /**
     * The arguments are evaluated left to right, so the suppliers are asked in field order, and if
     * one throws, the ones after it are never asked.
     */
    @Override
    public RecommendationsInteractor get() {
        // Each value is cast from an untyped field, so a supplier that yields the wrong type fails
        // here, at get() time, and not in the constructor. utilProvider yields the
        // CoroutineScopeProvider and coroutineScopeProvider yields the CoroutineDispatcher.
        return newInstance(((DialogQueueController) this.dialogQueueProvider.get()), ((FeatureFlagRepository) this.featureFlagsProvider.get()), ((GroupEventQueryService) this.groupEventsProvider.get()), ((CoroutineScopeProvider) this.utilProvider.get()), ((kotlinx.coroutines.CoroutineDispatcher) this.coroutineScopeProvider.get()), ((GroupRepo) this.profileStorageProvider.get()), ((SettingsViewModel) this.preferencesProvider.get()), ((SocketClient) this.connectionProvider.get()), ((SettingsDataStore) this.dataStoreProvider.get()));
    }
}
