/*
 * Builds a FragmentDebugViewModelImpl from nine providers. The constructor stores them. get()
 * pulls one value from each in declared order and passes them to newInstance, which calls the view
 * model's constructor. create is a static alternative to the constructor with the same argument
 * order. Each get() returns a new view model, so any sharing of dependencies comes from the
 * providers themselves.
 */
package com.norverex.android.preferences;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;
import com.norverex.android.base.model.newsfeed.NewsFeedRepository;
import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.model.store.ProductRepository;
import com.norverex.android.base.tip.TipService;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.notification.v2.NotificationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesViewModelFactory
        implements Factory<FragmentDebugViewModelImpl> {

    /**
     * Providers are stored rather than values, so dependencies are fetched each time get() runs,
     * not when the factory is built.
     */
    private final Provider<NorverexApplication> applicationProvider;
    private final Provider<SettingsDataStore> subscriberManagerProvider;
    private final Provider<UserPreferences> settingStorageProvider;
    private final Provider<NotificationRepository> notificationProvider;
    private final Provider<NewsFeedRepository> newsfeedStorageProvider;
    private final Provider<CharmRepo> charmStorageProvider;
    private final Provider<TipService> tipProvider;
    private final Provider<ProductRepository> storeStorageProvider;
    private final Provider<UrlBlacklistRepo> metadataStorageProvider;

    public PreferencesViewModelFactory(Provider<NorverexApplication> applicationProvider,
                                       Provider<SettingsDataStore> subscriberManagerProvider,
                                       final Provider<UserPreferences> settingStorageProvider,
                                       final Provider<NotificationRepository> notificationProvider,
                                       final Provider<NewsFeedRepository> newsfeedStorageProvider,
                                       final Provider<CharmRepo> charmStorageProvider,
                                       final Provider<TipService> tipProvider,
                                       final Provider<ProductRepository> storeStorageProvider,
                                       final Provider<UrlBlacklistRepo> metadataStorageProvider) {
        this.applicationProvider = applicationProvider;
        this.subscriberManagerProvider = subscriberManagerProvider;
        this.settingStorageProvider = settingStorageProvider;
        this.notificationProvider = notificationProvider;
        this.newsfeedStorageProvider = newsfeedStorageProvider;
        this.charmStorageProvider = charmStorageProvider;
        this.tipProvider = tipProvider;
        this.storeStorageProvider = storeStorageProvider;
        this.metadataStorageProvider = metadataStorageProvider;
    }

    /**
     * Every parameter has a distinct provider type, so an argument in the wrong position fails to
     * compile rather than mis-wiring.
     */
    public static PreferencesViewModelFactory create(Provider<NorverexApplication> application,
                                                     Provider<SettingsDataStore> subscriberManager,
                                                     final Provider<UserPreferences> settingStorage,
                                                     final Provider<NotificationRepository> notificationProvider,
                                                     final Provider<NewsFeedRepository> newsfeedStorage,
                                                     final Provider<CharmRepo> charmStorage,
                                                     final Provider<TipService> tip,
                                                     final Provider<ProductRepository> storeStorage,
                                                     final Provider<UrlBlacklistRepo> metadataStorage) {
        return new PreferencesViewModelFactory(application, subscriberManager, settingStorage,
                                               notificationProvider, newsfeedStorage, charmStorage,
                                               tip, storeStorage, metadataStorage);
    }

    /**
     * Lets callers that already hold instances build the view model without providers. Arguments
     * are passed through in the same order they are received.
     */
    public static FragmentDebugViewModelImpl newInstance(NorverexApplication application,
                                                         SettingsDataStore subscriberManager,
                                                         UserPreferences settingStorage,
                                                         NotificationRepository notificationProvider,
                                                         NewsFeedRepository newsFeedRepository,
                                                         CharmRepo charmRepo,
                                                         TipService tipServ,
                                                         ProductRepository productRepo,
                                                         UrlBlacklistRepo urlBlacklist) {
        return new FragmentDebugViewModelImpl(application,
                                              subscriberManager,
                                              settingStorage,
                                              notificationProvider,
                                              newsFeedRepository,
                                              charmRepo,
                                              tipServ,
                                              productRepo,
                                              urlBlacklist);
    }

    /**
     * Each call asks every provider for a value and builds a fresh view model. Whether those
     * values are shared between calls depends on how each provider is scoped.
     */
    @Override
    public FragmentDebugViewModelImpl get() {
        return newInstance(applicationProvider.get(),
                           subscriberManagerProvider.get(),
                           settingStorageProvider.get(),
                           notificationProvider.get(),
                           newsfeedStorageProvider.get(),
                           charmStorageProvider.get(),
                           tipProvider.get(),
                           storeStorageProvider.get(),
                           metadataStorageProvider.get());
    }
}
