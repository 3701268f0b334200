/*
 * Builds WebSocketAuthorizationService objects around a SocketConnection. The provider is kept
 * from construction. Each get() resolves it at that moment and passes the connection to
 * newInstance, which creates a new service.
 */
package com.norverex.android.gui.authentication.remote;

import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRemoteFactory implements Factory<WebSocketAuthorizationService> {
    private final Provider<SocketConnection> connectionManager;

    public AuthRemoteFactory(Provider<SocketConnection> connectionManager) {
        this.connectionManager = connectionManager;
    }

    /**
     * Only forwards to the constructor; a caller that already holds a connection can use
     * newInstance instead.
     */
    public static AuthRemoteFactory create(Provider<SocketConnection> connectionManager) {
        return new AuthRemoteFactory(connectionManager);
    }

    public static WebSocketAuthorizationService newInstance(SocketConnection connectionManager) {
        return new WebSocketAuthorizationService(connectionManager);
    }

    @Override
    public WebSocketAuthorizationService get() {
        return newInstance(connectionManager.get());
    }
}
