package com.norverex.android.di;

import com.norverex.android.base.util.ConnectionStateHolder;
import com.norverex.connection.ConnectionManager;
import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * Yields a ConnectionManager, though the module method is provideConnectionStateHolder;
 * networkProvider supplies the ConnectionStateHolder it takes.
 */
public final class NetworkConnector_Factory implements e_2<ConnectionManager> {
  private final AppModule2 module;

  private final q8.a_2<ConnectionStateHolder> networkProvider;

  public NetworkConnector_Factory(AppModule2 module,
      q8.a_2<ConnectionStateHolder> networkProvider) {
    this.module = module;
    this.networkProvider = networkProvider;
  }

  @Override
  public ConnectionManager get() {
    return newInstance(module, networkProvider.get());
  }

  public static NetworkConnector_Factory create(AppModule2 module,
      q8.a_2 networkProvider) {
    return new NetworkConnector_Factory(module, networkProvider);
  }

  public static ConnectionManager newInstance(AppModule2 module,
      ConnectionStateHolder connectionStateHolder) {
    return h_2.f(module.provideConnectionStateHolder(connectionStateHolder));
  }
}
