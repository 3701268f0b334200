package com.norverex.android.base.pages;

import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

/**
 * Despite its name, this factory builds NameGenerator. Each get() creates a new instance from
 * whatever the provider returns at that moment.
 */
public final class PageManager_Factory implements Factory<NameGenerator> {
  private final q8.a_2<SocketConnection> provider;

  public PageManager_Factory(q8.a_2<SocketConnection> provider) {
    this.provider = provider;
  }

  @Override
  public NameGenerator get() {
    return newInstance(provider.get());
  }

  public static PageManager_Factory create(q8.a_2<SocketConnection> provider) {
    return new PageManager_Factory(provider);
  }

  public static NameGenerator newInstance(SocketConnection socketConnection) {
    return new NameGenerator(socketConnection);
  }
}
