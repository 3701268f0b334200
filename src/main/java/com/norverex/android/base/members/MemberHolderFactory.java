/*
 * Dagger factory for MemberRepository.MemberRepositoryFactory. It keeps providers for a socket
 * connection and a presence profile storage. On each get it takes one value from each provider and
 * passes them to the constructor through newInstance. Nothing is cached, so every get creates a
 * new factory object and calls each provider once.
 */
package com.norverex.android.base.members;

import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MemberHolderFactory implements Factory<MemberRepository.MemberRepositoryFactory> {
    private final Provider<SocketConnection> connectionProvider;

    private final Provider<PresenceProfileStorage> storageProvider;

    public MemberHolderFactory(Provider<SocketConnection> connectionProvider,
            Provider<PresenceProfileStorage> storageProvider) {
        this.connectionProvider = connectionProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public MemberRepository.MemberRepositoryFactory get() {
        return newInstance(connectionProvider.get(), storageProvider.get());
    }

    public static MemberHolderFactory create(
            Provider<SocketConnection> connectionProvider,
            Provider<PresenceProfileStorage> storageProvider) {
        // Does the same as calling the constructor, and gives generated callers a static entry
        // point.
        return new MemberHolderFactory(connectionProvider, storageProvider);
    }

    /**
     * Proxies {@link MemberRepository.MemberRepositoryFactory#MemberRepositoryFactory(SocketConnection, PresenceProfileStorage)}.
     */
    public static MemberRepository.MemberRepositoryFactory newInstance(SocketConnection connection,
            PresenceProfileStorage storage) {
        return new MemberRepository.MemberRepositoryFactory(connection, storage);
    }
}
