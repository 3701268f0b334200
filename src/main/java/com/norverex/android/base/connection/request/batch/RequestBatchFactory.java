/*
 * Supplies BatchRequestSenderFactory instances through the Dagger Factory interface. It holds
 * three providers, and each get() call pulls a SocketConnection, a CoroutineScopeProvider and a
 * CoroutineDispatcher from them and passes them, in that order, to the BatchRequestSenderFactory
 * constructor. The static create and newInstance methods let callers build the factory or the
 * product directly without going through get().
 */
package com.norverex.android.base.connection.request.batch;

import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class RequestBatchFactory implements Factory<BatchRequestSenderFactory> {
    private final Provider<SocketConnection> connectionProvider;
    private final Provider<CoroutineScopeProvider> utilProvider;
    private final Provider<CoroutineDispatcher> executorProvider;

    public RequestBatchFactory(Provider<SocketConnection> connectionProvider, Provider<CoroutineScopeProvider> utilProvider, Provider<CoroutineDispatcher> executorProvider) {
        this.connectionProvider = connectionProvider;
        this.utilProvider = utilProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public BatchRequestSenderFactory get() {
        // Each call reads all three providers again and constructs a fresh
        // BatchRequestSenderFactory; nothing is cached here.
        return newInstance(connectionProvider.get(), utilProvider.get(), executorProvider.get());
    }

    public static RequestBatchFactory create(Provider<SocketConnection> connectionProvider, Provider<CoroutineScopeProvider> utilProvider, Provider<CoroutineDispatcher> executorProvider) {
        return new RequestBatchFactory(connectionProvider, utilProvider, executorProvider);
    }

    public static BatchRequestSenderFactory newInstance(SocketConnection connector, CoroutineScopeProvider scopeProvider, CoroutineDispatcher ioDispatcher) {
        return new BatchRequestSenderFactory(connector, scopeProvider, ioDispatcher);
    }
}
