package com.norverex.android.notification;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Produces a NotificationPermissionBannerDataStore. preferencesProvider actually supplies the
 * CoroutineScopeProvider, not preferences.
 */
public final class NotificationStoreFactory implements Factory<NotificationPermissionBannerDataStore> {
    private final a_2 datastoreProvider;
    private final a_2 dispatcherProvider;
    private final a_2 preferencesProvider;

    public NotificationStoreFactory(a_2<DataStoreFactory> provider, a_2<i0_2> provider2, a_2<CoroutineScopeProvider> provider3) {
        this.datastoreProvider = provider;
        this.dispatcherProvider = provider2;
        this.preferencesProvider = provider3;
    }

    public static NotificationStoreFactory create(a_2<DataStoreFactory> provider, a_2<i0_2> provider2, a_2<CoroutineScopeProvider> provider3) {
        return new NotificationStoreFactory(provider, provider2, provider3);
    }

    public static NotificationPermissionBannerDataStore newInstance(DataStoreFactory dataStoreFactory, i0_2 coroutineDispatcher, CoroutineScopeProvider coroutineScopeProvider) {
        return new NotificationPermissionBannerDataStore(dataStoreFactory, coroutineDispatcher, coroutineScopeProvider);
    }

    @Override
    public NotificationPermissionBannerDataStore get() {
        // Each call builds a separate data store from fresh provider results. Callers that need
        // one shared store must keep the instance themselves.
        return newInstance((DataStoreFactory) this.datastoreProvider.get(), (i0_2) this.dispatcherProvider.get(), (CoroutineScopeProvider) this.preferencesProvider.get());
    }
}
