/*
 * Supplies ProductProfileNetworkSource instances for dependency injection from a socket connection
 * and a coroutine dispatcher. create and the constructor only keep the providers. get resolves
 * both on every call and passes them to newInstance, which builds a new source each time.
 */
package com.norverex.android.base.model.store.network;

import com.norverex.connection.SocketConnection;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ConnectionStoreFactory implements dagger.internal.Factory<ProductProfileNetworkSource> {
  private final javax.inject.Provider connectionProvider;

  private final javax.inject.Provider dispatcherProvider;

  public ConnectionStoreFactory(javax.inject.Provider<SocketConnection> connectionProvider, javax.inject.Provider<CoroutineDispatcher> dispatcherProvider) {
    this.connectionProvider = connectionProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static ConnectionStoreFactory create(javax.inject.Provider connectionProvider,
      javax.inject.Provider dispatcherProvider) {
    return new ConnectionStoreFactory(connectionProvider, dispatcherProvider);
  }

  public static ProductProfileNetworkSource newInstance(SocketConnection connection,
      CoroutineDispatcher ioDispatcher) {
    return new ProductProfileNetworkSource(connection, ioDispatcher);
  }

  @Override
  public ProductProfileNetworkSource get() {
    // Both providers are queried on every call, so each new source gets whatever connection and
    // dispatcher they hand out at that moment.
    return newInstance((SocketConnection) connectionProvider.get(), (CoroutineDispatcher) dispatcherProvider.get());
  }
}
