package com.norverex.android.base.model.store;

import com.norverex.android.base.model.repo.v2.ETagRepoCollator;
import com.norverex.connection.SocketConnection;

/**
 * Each get() call builds a new StoreRepository from fresh provider values. Nothing is cached in
 * this class.
 */
public final class StoreFactory implements dagger.internal.e_2<StoreRepository> {
  private final q8.a_2 connectionProvider;

  private final q8.a_2 storeRepositoryProvider;

  private final q8.a_2 productRepositoryProvider;

  public StoreFactory(q8.a_2<SocketConnection> connectionProvider, q8.a_2<ETagRepoCollator<ProductKey, Product>> storeRepositoryProvider, q8.a_2<ETagRepoCollator<Product, ProductProfile>> productRepositoryProvider) {
    this.connectionProvider = connectionProvider;
    this.storeRepositoryProvider = storeRepositoryProvider;
    this.productRepositoryProvider = productRepositoryProvider;
  }

  public static StoreFactory create(
      q8.a_2 connectionProvider,
      q8.a_2 storeRepositoryProvider,
      q8.a_2 productRepositoryProvider) {
    return new StoreFactory(connectionProvider, storeRepositoryProvider, productRepositoryProvider);
  }

  public static StoreRepository newInstance(SocketConnection connection,
      ETagRepoCollator storeRepository, ETagRepoCollator productRepository) {
    return new StoreRepository(connection, storeRepository, productRepository);
  }

  @Override
  public StoreRepository get() {
    // Both collators are cast to the raw ETagRepoCollator type, so swapping them would still
    // compile. Keep the ProductKey-to-Product collator second and the Product-to-ProductProfile
    // collator third.
    return newInstance((SocketConnection) connectionProvider.get(), (ETagRepoCollator) storeRepositoryProvider.get(), (ETagRepoCollator) productRepositoryProvider.get());
  }
}
