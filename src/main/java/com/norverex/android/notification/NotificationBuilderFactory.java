/*
 * Builds NotificationHelper instances from a Context provider and a NotificationRepository
 * provider. get() resolves both and passes them, context first, to newInstance(), which calls the
 * NotificationHelper constructor.
 */
package com.norverex.android.notification;

import android.content.Context;

import com.norverex.android.notification.v2.NotificationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationBuilderFactory implements Factory<NotificationHelper> {
    private final Provider contextProvider;
    /**
     * Holds the NotificationRepository provider; the field name does not match the type it
     * supplies.
     */
    private final Provider settingsProvider;

    public NotificationBuilderFactory(Provider<Context> provider, Provider<NotificationRepository> provider2) {
        this.contextProvider = provider;
        this.settingsProvider = provider2;
    }

    public static NotificationBuilderFactory create(Provider<Context> provider, Provider<NotificationRepository> provider2) {
        return new NotificationBuilderFactory(provider, provider2);
    }

    public static NotificationHelper newInstance(Context context, NotificationRepository notificationRepository) {
        return new NotificationHelper(context, notificationRepository);
    }

    /**
     * Returns a new NotificationHelper on every call.
     */
    @Override
    public NotificationHelper get() {
        return newInstance((Context) this.contextProvider.get(), (NotificationRepository) this.settingsProvider.get());
    }
}
