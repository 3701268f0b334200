/*
 * Builds ServerSelection model objects from a Context provider and a SocketConnection provider.
 * get() asks both providers on each call and passes the results to newInstance(), which calls the
 * ServerSelection constructor. Sharing between the models therefore depends on how the providers
 * are scoped.
 */
package com.norverex.android.gui.serverselection.model;

import android.content.Context;

import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class ServerSelectionModel_Factory implements Factory<ServerSelection> {
    private final Provider<Context> contextProvider;

    private final Provider<SocketConnection> connectionProvider;

    public ServerSelectionModel_Factory(Provider<Context> contextProvider,
            Provider<SocketConnection> connectionProvider) {
        this.contextProvider = contextProvider;
        this.connectionProvider = connectionProvider;
    }

    public static ServerSelectionModel_Factory create(Provider<Context> contextProvider,
            Provider<SocketConnection> connectionProvider) {
        return new ServerSelectionModel_Factory(contextProvider, connectionProvider);
    }

    // Context comes first and connection second, matching the ServerSelection constructor's
    // parameter order.
    public static ServerSelection newInstance(Context context, SocketConnection connection) {
        return new ServerSelection(context, connection);
    }

    @Override
    public ServerSelection get() {
        // The context provider is called before the connection provider, and every call returns a
        // fresh ServerSelection.
        return newInstance(contextProvider.get(), connectionProvider.get());
    }
}
