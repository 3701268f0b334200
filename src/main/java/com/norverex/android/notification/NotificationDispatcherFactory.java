/*
 * Builds NotificationPermissionBannerViewModelImpl instances from four providers:
 * InfoSheetCallbacks, FeatureFlags, a NotificationPermissionBannerDataStore and a
 * CoroutineDispatcher. create() wraps the constructor, which stores each provider. get() resolves
 * one value from each and passes them to newInstance(), which forwards them unchanged to the view
 * model constructor. Whether the data store is shared between view models depends on the provider
 * bound to storeProvider, since nothing here caches it.
 */
package com.norverex.android.notification;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.util.FeatureFlags;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

/**
 * Produces a NotificationPermissionBannerViewModelImpl. storeProvider yields the same
 * NotificationPermissionBannerDataStore type that NotificationStoreFactory builds.
 */
public final class NotificationDispatcherFactory implements Factory<NotificationPermissionBannerViewModelImpl> {
    /**
     * Supplies the InfoSheetCallbacks that is passed first to the view model.
     */
    private final Provider sessionProvider;
    private final Provider utilProvider;
    private final Provider storeProvider;
    private final Provider dispatcherProvider;

    /**
     * Parameter order fixes which field gets which provider. The four type arguments differ, so a
     * swapped pair fails to compile.
     */
    public NotificationDispatcherFactory(Provider<InfoSheetCallbacks> provider, Provider<FeatureFlags> provider2, Provider<NotificationPermissionBannerDataStore> provider3, Provider<CoroutineDispatcher> provider4) {
        this.sessionProvider = provider;
        this.utilProvider = provider2;
        this.storeProvider = provider3;
        this.dispatcherProvider = provider4;
    }

    public static NotificationDispatcherFactory create(Provider<InfoSheetCallbacks> provider, Provider<FeatureFlags> provider2, Provider<NotificationPermissionBannerDataStore> provider3, Provider<CoroutineDispatcher> provider4) {
        return new NotificationDispatcherFactory(provider, provider2, provider3, provider4);
    }

    /**
     * Takes plain values, so a caller can build the view model without any providers.
     */
    public static NotificationPermissionBannerViewModelImpl newInstance(InfoSheetCallbacks infoSheetCallbacks, FeatureFlags featureFlags, NotificationPermissionBannerDataStore notificationPermissionBannerDataStore, CoroutineDispatcher coroutineDispatcher) {
        return new NotificationPermissionBannerViewModelImpl(infoSheetCallbacks, featureFlags, notificationPermissionBannerDataStore, coroutineDispatcher);
    }

    @Override
    public NotificationPermissionBannerViewModelImpl get() {
        // utilProvider supplies the FeatureFlags. The order is callbacks, flags, data store, CoroutineDispatcher,
        // matching the view model constructor.
        return newInstance((InfoSheetCallbacks) this.sessionProvider.get(), (FeatureFlags) this.utilProvider.get(), (NotificationPermissionBannerDataStore) this.storeProvider.get(), (CoroutineDispatcher) this.dispatcherProvider.get());
    }
}
