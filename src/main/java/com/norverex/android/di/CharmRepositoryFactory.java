/*
 * Builds a CharmUpdateListener on request. It pulls a SocketConnection and a CharmDatabase from
 * their providers and passes both to ApplicationModule. The factory keeps no result of its own, so
 * whether callers share one listener depends on the providers and the module.
 */
package com.norverex.android.di;

import com.norverex.android.base.model.charm.storage.CharmDatabase;
import com.norverex.android.base.model.charm.storage.CharmUpdateListener;
import com.norverex.connection.SocketConnection;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the CharmUpdateListener that ApplicationModule.provideCharmRepository builds from a socket
 * connection and a charm database.
 */
public final class CharmRepositoryFactory implements Factory<CharmUpdateListener> {
    private final ApplicationModule module;

    /**
     * This is a raw Provider, so a wrong type goes unnoticed here. get() casts its result to
     * SocketConnection and fails with ClassCastException only when called.
     */
    private final Provider connectionProvider;

    private final Provider databaseProvider;

    public CharmRepositoryFactory(ApplicationModule module, Provider<SocketConnection> connectionProvider, Provider<CharmDatabase> databaseProvider) {
        this.module = module;
        this.connectionProvider = connectionProvider;
        this.databaseProvider = databaseProvider;
    }

    public static CharmRepositoryFactory create(ApplicationModule module, Provider connectionProvider, Provider databaseProvider) {
        return new CharmRepositoryFactory(module, connectionProvider, databaseProvider);
    }

    /**
     * This static entry point works without a factory instance. If the module returns null,
     * checkNotNullFromProvides throws NullPointerException instead of passing the null on.
     */
    public static CharmUpdateListener provideCharmRepository(ApplicationModule instance, SocketConnection connection, CharmDatabase db) {
        return Preconditions.checkNotNullFromProvides(instance.provideCharmRepository(connection, db));
    }

    @Override
    public CharmUpdateListener get() {
        // Each call asks the connection provider first, then the database provider, then calls the
        // module.
        return provideCharmRepository(this.module, (SocketConnection) this.connectionProvider.get(), (CharmDatabase) this.databaseProvider.get());
    }
}
