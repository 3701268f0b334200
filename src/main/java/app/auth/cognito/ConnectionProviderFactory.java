/*
 * Makes a new CognitoIdentityManager on every get() call, built around the SocketConnection taken
 * from the stored provider. create() accepts a raw Provider, and its value is cast to
 * SocketConnection only when get() runs.
 */
package app.auth.cognito;

import javax.inject.Provider;

import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

@SuppressWarnings("rawtypes")
public final class ConnectionProviderFactory implements Factory<CognitoIdentityManager> {
    private final Provider connectionProvider;

    public ConnectionProviderFactory(Provider<SocketConnection> connectionProvider) {
        this.connectionProvider = connectionProvider;
    }

    public static ConnectionProviderFactory create(Provider connectionProvider) {
        return new ConnectionProviderFactory(connectionProvider);
    }

    /**
     * Each call constructs a separate manager, so identity and token state are not shared between
     * results.
     */
    public static CognitoIdentityManager provideConnection(SocketConnection connectionProvider) {
        return new CognitoIdentityManager(connectionProvider);
    }

    @Override
    public CognitoIdentityManager get() {
        return provideConnection((SocketConnection) connectionProvider.get());
    }
}
