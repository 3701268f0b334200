package com.norverex.android.base.connection.request.batch;

import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

/**
 * Dagger factory for BatchRequestSenderFactory. Nothing is cached here, so every get() reads all
 * three providers again and builds a new instance.
 */
public final class RequestBatchFactory implements Factory<BatchRequestSenderFactory> {
    private final q8.a_2<SocketConnection> connectionProvider;
    private final q8.a_2<CoroutineScopeProvider> utilProvider;
    private final q8.a_2<i0_2> executorProvider;

    public RequestBatchFactory(q8.a_2<SocketConnection> connectionProvider, q8.a_2<CoroutineScopeProvider> utilProvider, q8.a_2<i0_2> executorProvider) {
        this.connectionProvider = connectionProvider;
        this.utilProvider = utilProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public BatchRequestSenderFactory get() {
        return newInstance((SocketConnection) connectionProvider.get(), (CoroutineScopeProvider) utilProvider.get(), (i0_2) executorProvider.get());
    }

    public static RequestBatchFactory create(q8.a_2<SocketConnection> connectionProvider, q8.a_2<CoroutineScopeProvider> utilProvider, q8.a_2<i0_2> executorProvider) {
        return new RequestBatchFactory(connectionProvider, utilProvider, executorProvider);
    }

    /**
     * The arguments go straight into the constructor in this order, with no null checks.
     */
    public static BatchRequestSenderFactory newInstance(SocketConnection connector, CoroutineScopeProvider scopeProvider, i0_2 ioDispatcher) {
        return new BatchRequestSenderFactory(connector, scopeProvider, ioDispatcher);
    }
}
