/*
 * Dagger factory that builds one ReportRepository per get() call from the SocketConnection its
 * single provider returns.
 */
package com.norverex.android.base.reporting;

import com.norverex.connection.SocketConnection;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Factory for {@link ReportRepository}
 */
public final class ReportingFactory implements Factory<ReportRepository> {
    private final Provider connectionProvider;

    public ReportingFactory(Provider<SocketConnection> connectionProvider) {
        this.connectionProvider = connectionProvider;
    }

    public static ReportingFactory create(Provider connectionProvider) {
        return new ReportingFactory(connectionProvider);
    }

    public static ReportRepository newInstance(SocketConnection connection) {
        return new ReportRepository(connection);
    }

    @Override
    public ReportRepository get() {
        // The provider field is raw, so the SocketConnection cast is the only type check and it
        // happens at each call.
        return newInstance((SocketConnection) connectionProvider.get());
    }
}
