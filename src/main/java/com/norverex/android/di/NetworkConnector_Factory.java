/*
 * Yields a ConnectionManager by passing a ConnectionStateHolder, fetched from its provider, to
 * AppModule2.provideConnectionStateHolder. get() resolves the holder on every call and defers to
 * newInstance.
 */
package com.norverex.android.di;

import com.norverex.android.base.util.ConnectionStateHolder;
import com.norverex.connection.ConnectionManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkConnector_Factory implements Factory<ConnectionManager> {
  private final AppModule2 module;

  private final Provider<ConnectionStateHolder> networkProvider;

  public NetworkConnector_Factory(AppModule2 module,
      Provider<ConnectionStateHolder> networkProvider) {
    this.module = module;
    this.networkProvider = networkProvider;
  }

  @Override
  public ConnectionManager get() {
    return newInstance(module, networkProvider.get());
  }

  public static NetworkConnector_Factory create(AppModule2 module,
      Provider networkProvider) {
    return new NetworkConnector_Factory(module, networkProvider);
  }

  public static ConnectionManager newInstance(AppModule2 module,
      ConnectionStateHolder connectionStateHolder) {
    // The module method named provideConnectionStateHolder is the one whose return type is
    // ConnectionManager. A null result throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideConnectionStateHolder(connectionStateHolder));
  }
}
