/*
 * Builds a ProductProfileViewModelImpl for Dagger from five providers. The constructor stores the
 * providers, create is a static shortcut to that constructor, and get reads one value from each
 * provider and hands them to newInstance. The providers are held as raw types, so each value is
 * cast to its expected type only when get runs.
 */
package com.norverex.android.store.presentation;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.store.StoreRepository;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.datastore.SettingsDataStore;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

public final class StoreLightPresenterFactory implements Factory<ProductProfileViewModelImpl> {
    private final Provider applicationProvider;
    private final Provider dataStoreProvider;
    private final Provider dispatcherProvider;
    private final Provider profileProvider;
    private final Provider storeModelProvider;

    public StoreLightPresenterFactory(Provider<NorverexApplication> provider, Provider<SettingsDataStore> provider2, Provider<StoreRepository> provider3, Provider<ProfileStateSource> provider4, Provider<CoroutineDispatcher> provider5) {
        this.applicationProvider = provider;
        this.dataStoreProvider = provider2;
        this.storeModelProvider = provider3;
        this.profileProvider = provider4;
        this.dispatcherProvider = provider5;
    }

    /**
     * create accepts raw Providers, so a provider passed in the wrong slot still compiles. It then
     * fails with a ClassCastException the first time get casts its value.
     */
    public static StoreLightPresenterFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        return new StoreLightPresenterFactory(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Builds the view model straight from ready instances with no providers involved, passing them
     * to the constructor in the same order get uses.
     */
    public static ProductProfileViewModelImpl newInstance(NorverexApplication norverexApplication, SettingsDataStore settingsDataStore, StoreRepository storeRepository, ProfileStateSource profileStateSource, CoroutineDispatcher coroutineDispatcher) {
        return new ProductProfileViewModelImpl(norverexApplication, settingsDataStore, storeRepository, profileStateSource, coroutineDispatcher);
    }

    @Override
    public ProductProfileViewModelImpl get() {
        // Calls get on every provider on each call, so whether two view models share a repository
        // or dispatcher depends on how those providers are scoped, not on this factory.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (SettingsDataStore) this.dataStoreProvider.get(), (StoreRepository) this.storeModelProvider.get(), (ProfileStateSource) this.profileProvider.get(), (CoroutineDispatcher) this.dispatcherProvider.get());
    }
}
