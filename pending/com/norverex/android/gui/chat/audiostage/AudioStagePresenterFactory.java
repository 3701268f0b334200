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

/**
 * Builds a RecommendationsInteractor from nine suppliers. Each get() asks every supplier once and
 * always constructs a new interactor.
 */
public final class AudioStagePresenterFactory implements Factory<RecommendationsInteractor> {
    private final q8.a_2 dialogQueueProvider;
    private final q8.a_2 featureFlagsProvider;
    private final q8.a_2 groupEventsProvider;
    private final q8.a_2 utilProvider;
    private final q8.a_2 coroutineScopeProvider;
    private final q8.a_2 profileStorageProvider;
    private final q8.a_2 preferencesProvider;
    private final q8.a_2 connectionProvider;
    private final q8.a_2 dataStoreProvider;

    /**
     * Suppliers are kept as given. Their order must match newInstance and the interactor's
     * constructor, because all nine values are passed by position.
     */
    public AudioStagePresenterFactory(q8.a_2<DialogQueueController> dialogQueueProvider, q8.a_2<FeatureFlagRepository> featureFlagsProvider, q8.a_2<GroupEventQueryService> groupEventsProvider, q8.a_2<CoroutineScopeProvider> utilProvider, q8.a_2<kotlinx.coroutines.i0_2> coroutineScopeProvider, q8.a_2<GroupRepo> profileStorageProvider, q8.a_2<SettingsViewModel> preferencesProvider, q8.a_2<SocketClient> connectionProvider, q8.a_2<SettingsDataStore> dataStoreProvider) {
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

    public static AudioStagePresenterFactory create(q8.a_2 dialogQueueProvider, q8.a_2 featureFlagsProvider, q8.a_2 groupEventsProvider, q8.a_2 utilProvider, q8.a_2 coroutineScopeProvider, q8.a_2 profileStorageProvider, q8.a_2 preferencesProvider, q8.a_2 connectionProvider, q8.a_2 dataStoreProvider) {
        return new AudioStagePresenterFactory(dialogQueueProvider, featureFlagsProvider, groupEventsProvider, utilProvider, coroutineScopeProvider, profileStorageProvider, preferencesProvider, connectionProvider, dataStoreProvider);
    }

    /**
     * Builds an interactor from values the caller already holds, with no suppliers involved. get()
     * also goes through here, so both paths use the same argument order.
     */
    public static RecommendationsInteractor newInstance(DialogQueueController dialogQueueController, FeatureFlagRepository featureFlagRepository, GroupEventQueryService groupEventQueryService, CoroutineScopeProvider coroutineScopeProvider, kotlinx.coroutines.i0_2 coroutineDispatcher, GroupRepo groupRepo, SettingsViewModel settingsViewModel, SocketClient socketClient, SettingsDataStore settingsDataStore) {
        return new RecommendationsInteractor(dialogQueueController, featureFlagRepository, groupEventQueryService, coroutineScopeProvider, coroutineDispatcher, groupRepo, settingsViewModel, socketClient, settingsDataStore);
    }

    @Override
    public RecommendationsInteractor get() {
        // Each value is cast from an untyped field, so a supplier that yields the wrong type fails
        // here, at get() time, and not in the constructor. utilProvider yields the
        // CoroutineScopeProvider and coroutineScopeProvider yields the i0_2 value.
        return newInstance(((DialogQueueController) this.dialogQueueProvider.get()), ((FeatureFlagRepository) this.featureFlagsProvider.get()), ((GroupEventQueryService) this.groupEventsProvider.get()), ((CoroutineScopeProvider) this.utilProvider.get()), ((kotlinx.coroutines.i0_2) this.coroutineScopeProvider.get()), ((GroupRepo) this.profileStorageProvider.get()), ((SettingsViewModel) this.preferencesProvider.get()), ((SocketClient) this.connectionProvider.get()), ((SettingsDataStore) this.dataStoreProvider.get()));
    }
}
