/*
 * Produces CreditPurchaseViewModelImpl instances for Dagger from eleven providers, using the same
 * store, get and newInstance path as StoreProfilePresenterFactory. Its inputs differ from that
 * factory: it takes a CreditPurchaseRepository in the third slot and no SettingsDataStore. Its two
 * storage fields are also paired with the opposite types, so code copied between the two factories
 * has to be checked against each constructor's assignments.
 */
package com.norverex.android.store.presentation;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.creditpurchase.CreditPurchaseRepository;
import com.norverex.android.base.model.store.StoreRepository;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.core.repositories.SearchRepository;

import app.analytics.InfoSheetCallbacks;
import dagger.internal.Factory;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

public final class StoreViewModelFactory implements Factory<CreditPurchaseViewModelImpl> {
    private final Provider applicationProvider;
    private final Provider creditPurchaseProvider;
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
     * Here profileStorageProvider holds PresenceProfileStorage and storageProvider holds
     * GroupRepo, the reverse of StoreProfilePresenterFactory. creditPurchaseProvider takes the
     * third slot, helperProvider again holds SearchRepository, and dependencyProvider holds
     * InfoSheetCallbacks.
     */
    public StoreViewModelFactory(Provider<NorverexApplication> provider, Provider<InfoSheetCallbacks> provider2, Provider<CreditPurchaseRepository> provider3, Provider<ProfileStateSource> provider4, Provider<SearchRepository> provider5, Provider<PresenceProfileStorage> provider6, Provider<GroupRepo> provider7, Provider<ContactListRepo> provider8, Provider<GroupListRepo> provider9, Provider<StoreRepository> provider10, Provider<CoroutineDispatcher> provider11) {
        this.applicationProvider = provider;
        this.dependencyProvider = provider2;
        this.creditPurchaseProvider = provider3;
        this.profileProvider = provider4;
        this.helperProvider = provider5;
        this.profileStorageProvider = provider6;
        this.storageProvider = provider7;
        this.subscriptionsProvider = provider8;
        this.subscriptionStateProvider = provider9;
        this.storeModelProvider = provider10;
        this.dispatcherProvider = provider11;
    }

    /**
     * Raw Providers pass straight through to the constructor, so their order is unchecked at
     * compile time and a mismatch shows up only as a ClassCastException in get.
     */
    public static StoreViewModelFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7, Provider provider8, Provider provider9, Provider provider10, Provider provider11) {
        return new StoreViewModelFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11);
    }

    /**
     * Argument order mirrors the view model constructor: application, callbacks, credit purchase
     * repository, profile source, search, presence storage, group repo, contact list, group list,
     * store repository, dispatcher.
     */
    public static CreditPurchaseViewModelImpl newInstance(NorverexApplication norverexApplication, InfoSheetCallbacks infoSheetCallbacks, CreditPurchaseRepository creditPurchaseRepository, ProfileStateSource profileStateSource, SearchRepository searchRepository, PresenceProfileStorage presenceProfileStorage, GroupRepo groupRepo, ContactListRepo contactListRepo, GroupListRepo groupListRepo, StoreRepository storeRepository, CoroutineDispatcher coroutineDispatcher) {
        return new CreditPurchaseViewModelImpl(norverexApplication, infoSheetCallbacks, creditPurchaseRepository, profileStateSource, searchRepository, presenceProfileStorage, groupRepo, contactListRepo, groupListRepo, storeRepository, coroutineDispatcher);
    }

    @Override
    public CreditPurchaseViewModelImpl get() {
        // profileStorageProvider is cast to PresenceProfileStorage and storageProvider to
        // GroupRepo to match the constructor's assignments. Every provider is read once per call.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (InfoSheetCallbacks) this.dependencyProvider.get(), (CreditPurchaseRepository) this.creditPurchaseProvider.get(), (ProfileStateSource) this.profileProvider.get(), (SearchRepository) this.helperProvider.get(), (PresenceProfileStorage) this.profileStorageProvider.get(), (GroupRepo) this.storageProvider.get(), (ContactListRepo) this.subscriptionsProvider.get(), (GroupListRepo) this.subscriptionStateProvider.get(), (StoreRepository) this.storeModelProvider.get(), (CoroutineDispatcher) this.dispatcherProvider.get());
    }
}
