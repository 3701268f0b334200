/*
 * Dagger factory that builds one AudioRequestRepoImpl per get() call from the SocketConnection its
 * provider returns.
 */
package com.norverex.android.base.raisehands;

import com.norverex.connection.SocketConnection;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RaiseHandsFactory implements Factory<AudioRequestRepoImpl> {
  private final Provider connectionProvider;

  public RaiseHandsFactory(Provider<SocketConnection> connectionProvider) {
    this.connectionProvider = connectionProvider;
  }

  public static RaiseHandsFactory create(Provider connectionProvider) {
    return new RaiseHandsFactory(connectionProvider);
  }

  public static AudioRequestRepoImpl newInstance(SocketConnection connection) {
    return new AudioRequestRepoImpl(connection);
  }

  @Override
  public AudioRequestRepoImpl get() {
    // The raw provider is cast here, so a wrongly bound provider fails on this call rather than at
    // construction.
    return newInstance((SocketConnection) connectionProvider.get());
  }
}
