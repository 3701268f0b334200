/*
 * Builds NotificationBaseBuilderInteractorImpl instances from one Context provider. get() resolves
 * the context, and newInstance() passes it to the interactor constructor.
 */
package com.norverex.android.notification.v2.builder;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelBuilderFactory implements Factory<NotificationBaseBuilderInteractorImpl> {
    private final Provider contextProvider;

    public ChannelBuilderFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    public static ChannelBuilderFactory create(Provider<Context> provider) {
        return new ChannelBuilderFactory(provider);
    }

    public static NotificationBaseBuilderInteractorImpl newInstance(Context context) {
        return new NotificationBaseBuilderInteractorImpl(context);
    }

    /**
     * Returns a new interactor on each call, built with whatever context the provider yields.
     */
    @Override
    public NotificationBaseBuilderInteractorImpl get() {
        return newInstance((Context) this.contextProvider.get());
    }
}
