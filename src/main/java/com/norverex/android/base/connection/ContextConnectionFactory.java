/*
 * A Dagger Factory that builds a new ConnectivityMonitorFactory from the Context its provider
 * supplies.
 */
package com.norverex.android.base.connection;

import android.content.Context;

import dagger.internal.Factory;

public final class ContextConnectionFactory implements Factory<ConnectivityMonitorFactory> {
    private final javax.inject.Provider<Context> contextProvider;

    public ContextConnectionFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ConnectivityMonitorFactory get() {
        // Reads the provider again on every call and returns a fresh instance each time, so
        // nothing is cached here.
        return newInstance(this.contextProvider.get());
    }

    public static ContextConnectionFactory create(javax.inject.Provider<Context> contextProvider) {
        return new ContextConnectionFactory(contextProvider);
    }

    /**
     * Lets callers that already hold a Context build the instance without a provider.
     */
    public static ConnectivityMonitorFactory newInstance(Context context) {
        return new ConnectivityMonitorFactory(context);
    }
}
