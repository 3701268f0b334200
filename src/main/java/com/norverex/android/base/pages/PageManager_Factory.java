package com.norverex.android.base.pages;

import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

/**
 * Despite its name, this factory builds PageRemoteSourceImpl. Each get() creates a new instance from
 * whatever the provider returns at that moment.
 */
public final class PageManager_Factory implements Factory<PageRemoteSourceImpl> {
  private final javax.inject.Provider<SocketConnection> provider;

  public PageManager_Factory(javax.inject.Provider<SocketConnection> provider) {
    this.provider = provider;
  }

  @Override
  public PageRemoteSourceImpl get() {
    return newInstance(provider.get());
  }

  public static PageManager_Factory create(javax.inject.Provider<SocketConnection> provider) {
    return new PageManager_Factory(provider);
  }

  public static PageRemoteSourceImpl newInstance(SocketConnection socketConnection) {
    return new PageRemoteSourceImpl(socketConnection);
  }
}
