package com.norverex.android.base.model.store.network;

import com.norverex.connection.SocketConnection;

import kotlinx.coroutines.i0_2;

/**
 * Each get() call builds a new ProductProfileNetworkSource. The connection and the dispatcher are
 * fetched from their providers each time, so this class shares no instance.
 */
public final class ConnectionStoreFactory implements dagger.internal.e_2<ProductProfileNetworkSource> {
  private final q8.a_2 connectionProvider;

  private final q8.a_2 dispatcherProvider;

  public ConnectionStoreFactory(q8.a_2<SocketConnection> connectionProvider, q8.a_2<i0_2> dispatcherProvider) {
    this.connectionProvider = connectionProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static ConnectionStoreFactory create(q8.a_2 connectionProvider,
      q8.a_2 dispatcherProvider) {
    return new ConnectionStoreFactory(connectionProvider, dispatcherProvider);
  }

  public static ProductProfileNetworkSource newInstance(SocketConnection connection,
      i0_2 ioDispatcher) {
    return new ProductProfileNetworkSource(connection, ioDispatcher);
  }

  @Override
  public ProductProfileNetworkSource get() {
    return newInstance((SocketConnection) connectionProvider.get(), (i0_2) dispatcherProvider.get());
  }
}
