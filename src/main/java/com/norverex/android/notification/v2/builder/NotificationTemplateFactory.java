/*
 * Builds PendingIntentFactoryImpl instances from one Context provider. get() resolves the context,
 * and newInstance() passes it to the constructor.
 */
package com.norverex.android.notification.v2.builder;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationTemplateFactory implements Factory<PendingIntentFactoryImpl> {
    private final Provider contextProvider;

    public NotificationTemplateFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    public static NotificationTemplateFactory create(Provider<Context> provider) {
        return new NotificationTemplateFactory(provider);
    }

    public static PendingIntentFactoryImpl newInstance(Context context) {
        return new PendingIntentFactoryImpl(context);
    }

    /**
     * Each call resolves the context again and returns a new PendingIntentFactoryImpl.
     */
    @Override
    public PendingIntentFactoryImpl get() {
        return newInstance((Context) this.contextProvider.get());
    }
}
