/*
 * Turns a SocketClient from its provider into a ConnectionHelper by calling
 * ApplicationModule.provideSocketRepositoryOne. Each get() repeats the lookup and the module call,
 * and nothing is stored between calls.
 */
package com.norverex.android.di;

import com.norverex.connection.SocketClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import repository.ConnectionHelper;

/**
 * Supplies the ConnectionHelper that ApplicationModule.provideSocketRepositoryOne builds from a
 * SocketClient.
 */
public final class ConnectionHelperFactory implements Factory<ConnectionHelper> {
    private final ApplicationModule module;

    /**
     * This is a raw Provider. Its result is cast to SocketClient in get(), so a wrong type
     * surfaces there as ClassCastException.
     */
    private final Provider connectionProvider;

    public ConnectionHelperFactory(ApplicationModule module, Provider<SocketClient> connectionProvider) {
        this.module = module;
        this.connectionProvider = connectionProvider;
    }

    public static ConnectionHelperFactory create(ApplicationModule module, Provider connectionProvider) {
        return new ConnectionHelperFactory(module, connectionProvider);
    }

    /**
     * The parameter is named connectionRouter, but it is the SocketClient passed on unchanged. A
     * null result from the module raises NullPointerException.
     */
    public static ConnectionHelper provideConnectionHelper(ApplicationModule instance, SocketClient connectionRouter) {
        return Preconditions.checkNotNullFromProvides(instance.provideSocketRepositoryOne(connectionRouter));
    }

    @Override
    public ConnectionHelper get() {
        // The client is fetched again on every call, so any reuse depends on the provider behind
        // it.
        return provideConnectionHelper(this.module, (SocketClient) this.connectionProvider.get());
    }
}
