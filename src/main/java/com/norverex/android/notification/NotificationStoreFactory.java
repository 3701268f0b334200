/*
 * Builds NotificationPermissionBannerDataStore instances, the store type that
 * NotificationDispatcherFactory takes for its view model. It needs a DataStoreFactory, a
 * CoroutineDispatcher and a CoroutineScopeProvider. get() resolves each provider and passes the
 * values in that order to newInstance(), which calls the store constructor.
 */
package com.norverex.android.notification;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class NotificationStoreFactory implements Factory<NotificationPermissionBannerDataStore> {
    private final Provider datastoreProvider;
    private final Provider dispatcherProvider;
    /**
     * Supplies the CoroutineScopeProvider, despite its name.
     */
    private final Provider preferencesProvider;

    public NotificationStoreFactory(Provider<DataStoreFactory> provider, Provider<CoroutineDispatcher> provider2, Provider<CoroutineScopeProvider> provider3) {
        this.datastoreProvider = provider;
        this.dispatcherProvider = provider2;
        this.preferencesProvider = provider3;
    }

    public static NotificationStoreFactory create(Provider<DataStoreFactory> provider, Provider<CoroutineDispatcher> provider2, Provider<CoroutineScopeProvider> provider3) {
        return new NotificationStoreFactory(provider, provider2, provider3);
    }

    public static NotificationPermissionBannerDataStore newInstance(DataStoreFactory dataStoreFactory, CoroutineDispatcher coroutineDispatcher, CoroutineScopeProvider coroutineScopeProvider) {
        return new NotificationPermissionBannerDataStore(dataStoreFactory, coroutineDispatcher, coroutineScopeProvider);
    }

    /**
     * Returns a new store on every call. If one shared store is needed, the binding must scope it,
     * since nothing here caches the result.
     */
    @Override
    public NotificationPermissionBannerDataStore get() {
        return newInstance((DataStoreFactory) this.datastoreProvider.get(), (CoroutineDispatcher) this.dispatcherProvider.get(), (CoroutineScopeProvider) this.preferencesProvider.get());
    }
}
