package com.norverex.android.di;

import com.norverex.connection.SocketClient;
import com.norverex.android.di.Factory;
import dagger.internal.Preconditions;
import inject.Provider;
import services.ConnectionHelper;

/**
 * Supplies the ConnectionHelper that StorageModule.provideSocketRepositoryOne builds from a
 * SocketClient.
 */
public final class ConnectionHelperFactory implements Factory<ConnectionHelper> {
    private final StorageModule module;

    private final Provider connectionProvider;

    public ConnectionHelperFactory(StorageModule module, Provider<SocketClient> connectionProvider) {
        this.module = module;
        this.connectionProvider = connectionProvider;
    }

    public static ConnectionHelperFactory create(StorageModule module, Provider connectionProvider) {
        return new ConnectionHelperFactory(module, connectionProvider);
    }

    public static ConnectionHelper provideConnectionHelper(StorageModule instance, SocketClient connectionRouter) {
        return Preconditions.f(instance.provideSocketRepositoryOne(connectionRouter));
    }

    @Override
    public ConnectionHelper get() {
        // Expects a SocketClient, not the SocketConnection the other factories take. A provider
        // bound to the wrong type fails at this cast.
        return provideConnectionHelper(this.module, (SocketClient) this.connectionProvider.get());
    }
}
