/*
 * Dagger factory for gateway.SearchGateway: each get() pulls a SocketClient from its provider and
 * passes it to the ApplicationModule's provideSocketRepositoryFour, returning the non-null result.
 */
package com.norverex.android.di;

import com.norverex.connection.SocketClient;

public final class ServiceProviderFactory implements dagger.internal.Factory<gateway.SearchGateway> {
  private final com.norverex.android.di.ApplicationModule module;

  private final javax.inject.Provider<com.norverex.connection.SocketClient> connectionProvider;

  public ServiceProviderFactory(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.connection.SocketClient> connectionProvider) {
    this.module = module;
    this.connectionProvider = connectionProvider;
  }

  public static ServiceProviderFactory create(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.connection.SocketClient> connectionProvider) {
    return new ServiceProviderFactory(module, connectionProvider);
  }

  /**
   * A null from provideSocketRepositoryFour throws via checkNotNullFromProvides, so a
   * SearchGateway is never injected as null.
   */
  public static gateway.SearchGateway provideService(com.norverex.android.di.ApplicationModule instance, SocketClient connection) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSocketRepositoryFour(connection));
  }

  @Override
  public gateway.SearchGateway get() {
    // The SocketClient is fetched fresh per call; nothing is cached here.
    return provideService(module, connectionProvider.get());
  }
}
