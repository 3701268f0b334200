package com.norverex.android.notification;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.util.FeatureFlags;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Produces a PermissionBannerViewModelImpl. storeProvider yields the same
 * NotificationPermissionBannerDataStore type that NotificationStoreFactory builds.
 */
public final class NotificationDispatcherFactory implements Factory<PermissionBannerViewModelImpl> {
    private final a_2 sessionProvider;
    private final a_2 utilProvider;
    private final a_2 storeProvider;
    private final a_2 dispatcherProvider;

    public NotificationDispatcherFactory(a_2<InfoSheetCallbacks> provider, a_2<FeatureFlags> provider2, a_2<NotificationPermissionBannerDataStore> provider3, a_2<i0_2> provider4) {
        this.sessionProvider = provider;
        this.utilProvider = provider2;
        this.storeProvider = provider3;
        this.dispatcherProvider = provider4;
    }

    public static NotificationDispatcherFactory create(a_2<InfoSheetCallbacks> provider, a_2<FeatureFlags> provider2, a_2<NotificationPermissionBannerDataStore> provider3, a_2<i0_2> provider4) {
        return new NotificationDispatcherFactory(provider, provider2, provider3, provider4);
    }

    public static PermissionBannerViewModelImpl newInstance(InfoSheetCallbacks infoSheetCallbacks, FeatureFlags featureFlags, NotificationPermissionBannerDataStore notificationPermissionBannerDataStore, i0_2 coroutineDispatcher) {
        return new PermissionBannerViewModelImpl(infoSheetCallbacks, featureFlags, notificationPermissionBannerDataStore, coroutineDispatcher);
    }

    @Override
    public PermissionBannerViewModelImpl get() {
        // utilProvider supplies the FeatureFlags. The order is callbacks, flags, data store, i0_2,
        // matching the view model constructor.
        return newInstance((InfoSheetCallbacks) this.sessionProvider.get(), (FeatureFlags) this.utilProvider.get(), (NotificationPermissionBannerDataStore) this.storeProvider.get(), (i0_2) this.dispatcherProvider.get());
    }
}
