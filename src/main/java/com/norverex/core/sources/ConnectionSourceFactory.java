/*
 * Dagger factory that builds a VenueDescriptorSocketSource from a SocketClient provider.
 */
package com.norverex.core.sources;

import com.norverex.connection.SocketClient;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory. Each get() resolves the SocketClient provider again and wraps the result in a
 * new VenueDescriptorSocketSource.
 */
public final class ConnectionSourceFactory implements Factory<VenueDescriptorSocketSource> {
  private final Provider<SocketClient> connectionProvider;

  public ConnectionSourceFactory(Provider<SocketClient> connectionProvider) {
    this.connectionProvider = connectionProvider;
  }

  @Override
  public VenueDescriptorSocketSource get() {
    // Whether every call gets the same SocketClient depends on the provider's scope, not on this
    // factory.
    return newInstance(connectionProvider.get());
  }

  public static ConnectionSourceFactory create(Provider<SocketClient> connectionProvider) {
    return new ConnectionSourceFactory(connectionProvider);
  }

  /**
   * Takes an already-resolved SocketClient and wraps it directly, with no provider.
   */
  public static VenueDescriptorSocketSource newInstance(SocketClient connection) {
    return new VenueDescriptorSocketSource(connection);
  }
}
