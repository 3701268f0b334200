/*
 * Dagger factory that builds a LeaderboardsRepository from a SocketClient. On each get it resolves
 * the SocketClient from its provider and passes it to ApplicationModule's
 * provideSocketRepositoryThree.
 */
package com.norverex.android.di;

import com.norverex.connection.SocketClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import leaderboards.LeaderboardsRepository;

public final class ConnectionCacheFactory implements Factory<LeaderboardsRepository> {
    private final ApplicationModule module;
    private final Provider<SocketClient> connectionProvider;

    public ConnectionCacheFactory(ApplicationModule module, Provider<SocketClient> connectionProvider) {
        this.module = module;
        this.connectionProvider = connectionProvider;
    }

    public static ConnectionCacheFactory create(ApplicationModule module, Provider<SocketClient> connectionProvider) {
        return new ConnectionCacheFactory(module, connectionProvider);
    }

    public static LeaderboardsRepository provideConnectionCache(ApplicationModule module, SocketClient socketClient) {
        // Preconditions throws when the module method returns null, so a null repository is never
        // handed out.
        return Preconditions.checkNotNullFromProvides(module.provideSocketRepositoryThree(socketClient));
    }

    @Override
    public LeaderboardsRepository get() {
        // The SocketClient provider is queried on every call, not once at construction.
        return provideConnectionCache(module, connectionProvider.get());
    }
}
