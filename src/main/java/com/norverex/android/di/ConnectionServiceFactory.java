/*
 * Dagger factory that builds a GroupStatsRepository from a SocketClient. On each get it resolves
 * the SocketClient from its provider and passes it to ApplicationModule's
 * provideSocketRepositoryTwo.
 */
package com.norverex.android.di;

import com.norverex.connection.SocketClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import repository.GroupStatsRepository;

public final class ConnectionServiceFactory implements Factory<GroupStatsRepository> {
    private final ApplicationModule module;
    private final Provider<SocketClient> connectionProvider;

    public ConnectionServiceFactory(ApplicationModule module, Provider<SocketClient> connectionProvider) {
        this.module = module;
        this.connectionProvider = connectionProvider;
    }

    public static ConnectionServiceFactory create(ApplicationModule module, Provider<SocketClient> connectionProvider) {
        return new ConnectionServiceFactory(module, connectionProvider);
    }

    public static GroupStatsRepository provideConnectionService(ApplicationModule module, SocketClient socketClient) {
        // Preconditions throws when the module method returns null, so a null repository is never
        // handed out.
        return Preconditions.checkNotNullFromProvides(module.provideSocketRepositoryTwo(socketClient));
    }

    @Override
    public GroupStatsRepository get() {
        // The SocketClient provider is queried on every call, not once at construction.
        return provideConnectionService(module, connectionProvider.get());
    }
}
