/*
 * Dagger factory whose get() takes one SocketConnection from its provider, the type
 * ConnectionFactory2 produces, and turns it into a SocketClient via the static
 * provideConnectionWrapper. The module and provider are fixed at construction, and nothing is kept
 * between calls.
 */
package com.norverex.android.di;

import com.norverex.connection.SocketClient;
import com.norverex.connection.SocketConnection;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Wraps a SocketConnection in a SocketClient through ApplicationModule.provideWebSocket. A null result
 * throws NullPointerException.
 */
public final class ConnectionWrapperFactory implements Factory<SocketClient> {
  private final ApplicationModule module;

  private final Provider<SocketConnection> connectionProvider;

  public ConnectionWrapperFactory(ApplicationModule module,
      Provider<SocketConnection> connectionProvider) {
    this.module = module;
    this.connectionProvider = connectionProvider;
  }

  public static ConnectionWrapperFactory create(ApplicationModule module,
      Provider<SocketConnection> connectionProvider) {
    return new ConnectionWrapperFactory(module, connectionProvider);
  }

  public static SocketClient provideConnectionWrapper(ApplicationModule instance,
      SocketConnection connection) {
    return Preconditions.checkNotNullFromProvides(instance.provideWebSocket(connection));
  }

  @Override
  public SocketClient get() {
    // The connection is resolved first; if that provider throws, the module is never called.
    return provideConnectionWrapper(module, connectionProvider.get());
  }
}
