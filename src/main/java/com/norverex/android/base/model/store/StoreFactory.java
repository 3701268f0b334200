/*
 * Builds StoreRepository instances for dependency injection from a socket connection provider and
 * two ETag collator providers. The constructor and create only store the providers, so nothing is
 * resolved at that point. Each get asks all three providers and passes the results to newInstance,
 * which always calls new, so every get yields a separate StoreRepository.
 */
package com.norverex.android.base.model.store;

import com.norverex.android.base.model.repo.v2.ETagRepoCollator;
import com.norverex.connection.SocketConnection;

public final class StoreFactory implements dagger.internal.Factory<StoreRepository> {
  private final javax.inject.Provider connectionProvider;

  private final javax.inject.Provider storeRepositoryProvider;

  private final javax.inject.Provider productRepositoryProvider;

  public StoreFactory(javax.inject.Provider<SocketConnection> connectionProvider, javax.inject.Provider<ETagRepoCollator<ProductKey, Product>> storeRepositoryProvider, javax.inject.Provider<ETagRepoCollator<Product, ProductProfile>> productRepositoryProvider) {
    this.connectionProvider = connectionProvider;
    this.storeRepositoryProvider = storeRepositoryProvider;
    this.productRepositoryProvider = productRepositoryProvider;
  }

  public static StoreFactory create(
      javax.inject.Provider connectionProvider,
      javax.inject.Provider storeRepositoryProvider,
      javax.inject.Provider productRepositoryProvider) {
    return new StoreFactory(connectionProvider, storeRepositoryProvider, productRepositoryProvider);
  }

  public static StoreRepository newInstance(SocketConnection connection,
      ETagRepoCollator storeRepository, ETagRepoCollator productRepository) {
    return new StoreRepository(connection, storeRepository, productRepository);
  }

  @Override
  public StoreRepository get() {
    // The casts are needed because the fields hold raw Provider types. Java evaluates the
    // arguments left to right, so the connection is resolved before either collator.
    return newInstance((SocketConnection) connectionProvider.get(), (ETagRepoCollator) storeRepositoryProvider.get(), (ETagRepoCollator) productRepositoryProvider.get());
  }
}
