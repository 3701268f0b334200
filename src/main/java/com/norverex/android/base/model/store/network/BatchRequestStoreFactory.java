/*
 * Supplies ProductRepository instances for dependency injection from a batch request sender
 * factory and a coroutine dispatcher. The providers are stored untouched by the constructor or
 * create. get resolves both of them on each call and hands them to newInstance, which always
 * builds a new repository.
 */
package com.norverex.android.base.model.store.network;

import com.norverex.android.base.connection.request.batch.BatchRequestSenderFactory;

import kotlinx.coroutines.CoroutineDispatcher;

public final class BatchRequestStoreFactory implements dagger.internal.Factory<ProductRepository> {
  private final javax.inject.Provider batchProvider;

  private final javax.inject.Provider dispatcherProvider;

  public BatchRequestStoreFactory(javax.inject.Provider<BatchRequestSenderFactory> batchProvider, javax.inject.Provider<CoroutineDispatcher> dispatcherProvider) {
    this.batchProvider = batchProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static BatchRequestStoreFactory create(
      javax.inject.Provider batchProvider,
      javax.inject.Provider dispatcherProvider) {
    return new BatchRequestStoreFactory(batchProvider, dispatcherProvider);
  }

  public static ProductRepository newInstance(BatchRequestSenderFactory batchFetcherFactory,
      CoroutineDispatcher ioDispatcher) {
    return new ProductRepository(batchFetcherFactory, ioDispatcher);
  }

  @Override
  public ProductRepository get() {
    // The fields are raw-typed, so the casts are needed. A provider that hands back the wrong type
    // fails here with ClassCastException, not when the factory is constructed.
    return newInstance((BatchRequestSenderFactory) batchProvider.get(), (CoroutineDispatcher) dispatcherProvider.get());
  }
}
