/*
 * Supplies ProductPurchaseViewModel instances to Dagger from eleven providers. The constructor
 * stores the providers, create wraps the constructor, and get reads every provider and passes the
 * values to newInstance in constructor order. Several field names do not match the type they
 * carry. The constructor's assignments, not the names, decide which provider feeds which view
 * model argument, and the casts in get must follow those assignments by position.
 */
package com.norverex.android.store.presentation;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.store.StoreRepository;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.core.repositories.SearchRepository;

import app.analytics.InfoSheetCallbacks;
import dagger.internal.Factory;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

public final class StoreProfilePresenterFactory implements Factory<ProductPurchaseViewModel> {
    private final Provider applicationProvider;
    private final Provider dataStoreProvider;
    private final Provider dependencyProvider;
    private final Provider dispatcherProvider;
    private final Provider helperProvider;
    private final Provider profileProvider;
    private final Provider profileStorageProvider;
    private final Provider storageProvider;
    private final Provider storeModelProvider;
    private final Provider subscriptionStateProvider;
    private final Provider subscriptionsProvider;

    /**
     * Slot-to-field mapping: InfoSheetCallbacks goes to dependencyProvider, SearchRepository to
     * helperProvider, PresenceProfileStorage to storageProvider, GroupRepo to
     * profileStorageProvider, ContactListRepo to subscriptionsProvider and GroupListRepo to
     * subscriptionStateProvider. The application, profile source, data store, store repository and
     * dispatcher go to the fields named after them.
     */
    public StoreProfilePresenterFactory(Provider<NorverexApplication> provider, Provider<InfoSheetCallbacks> provider2, Provider<ProfileStateSource> provider3, Provider<SettingsDataStore> provider4, Provider<SearchRepository> provider5, Provider<PresenceProfileStorage> provider6, Provider<GroupRepo> provider7, Provider<ContactListRepo> provider8, Provider<GroupListRepo> provider9, Provider<StoreRepository> provider10, Provider<CoroutineDispatcher> provider11) {
        this.applicationProvider = provider;
        this.dependencyProvider = provider2;
        this.profileProvider = provider3;
        this.dataStoreProvider = provider4;
        this.helperProvider = provider5;
        this.storageProvider = provider6;
        this.profileStorageProvider = provider7;
        this.subscriptionsProvider = provider8;
        this.subscriptionStateProvider = provider9;
        this.storeModelProvider = provider10;
        this.dispatcherProvider = provider11;
    }

    /**
     * The eleven raw Providers must arrive in the constructor's order. A wrong order is not caught
     * here and only surfaces as a ClassCastException inside get.
     */
    public static StoreProfilePresenterFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7, Provider provider8, Provider provider9, Provider provider10, Provider provider11) {
        return new StoreProfilePresenterFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11);
    }

    /**
     * Lets a caller outside Dagger build the view model from ready instances. The arguments go
     * unchanged to the ProductPurchaseViewModel constructor in the same eleven-slot order.
     */
    public static ProductPurchaseViewModel newInstance(NorverexApplication norverexApplication, InfoSheetCallbacks infoSheetCallbacks, ProfileStateSource profileStateSource, SettingsDataStore settingsDataStore, SearchRepository searchRepository, PresenceProfileStorage presenceProfileStorage, GroupRepo groupRepo, ContactListRepo contactListRepo, GroupListRepo groupListRepo, StoreRepository storeRepository, CoroutineDispatcher coroutineDispatcher) {
        return new ProductPurchaseViewModel(norverexApplication, infoSheetCallbacks, profileStateSource, settingsDataStore, searchRepository, presenceProfileStorage, groupRepo, contactListRepo, groupListRepo, storeRepository, coroutineDispatcher);
    }

    @Override
    public ProductPurchaseViewModel get() {
        // Each cast must match the type its field received in the constructor; for example,
        // helperProvider is cast to SearchRepository and profileStorageProvider to GroupRepo. A
        // value is read from every provider on each call.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (InfoSheetCallbacks) this.dependencyProvider.get(), (ProfileStateSource) this.profileProvider.get(), (SettingsDataStore) this.dataStoreProvider.get(), (SearchRepository) this.helperProvider.get(), (PresenceProfileStorage) this.storageProvider.get(), (GroupRepo) this.profileStorageProvider.get(), (ContactListRepo) this.subscriptionsProvider.get(), (GroupListRepo) this.subscriptionStateProvider.get(), (StoreRepository) this.storeModelProvider.get(), (CoroutineDispatcher) this.dispatcherProvider.get());
    }
}
