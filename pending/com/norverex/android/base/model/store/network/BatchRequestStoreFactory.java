package com.norverex.android.base.model.store.network;

import com.norverex.android.base.connection.request.batch.BatchRequestSenderFactory;

import kotlinx.coroutines.i0_2;

/**
 * Each get() call builds a new ProductRepository. It reads the batch sender factory and the
 * dispatcher from their providers every time.
 */
public final class BatchRequestStoreFactory implements dagger.internal.e_2<ProductRepository> {
  private final q8.a_2 batchProvider;

  private final q8.a_2 dispatcherProvider;

  public BatchRequestStoreFactory(q8.a_2<BatchRequestSenderFactory> batchProvider, q8.a_2<i0_2> dispatcherProvider) {
    this.batchProvider = batchProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static BatchRequestStoreFactory create(
      q8.a_2 batchProvider,
      q8.a_2 dispatcherProvider) {
    return new BatchRequestStoreFactory(batchProvider, dispatcherProvider);
  }

  /**
   * Builds the repository directly without providers. Argument order follows the ProductRepository
   * constructor.
   */
  public static ProductRepository newInstance(BatchRequestSenderFactory batchFetcherFactory,
      i0_2 ioDispatcher) {
    return new ProductRepository(batchFetcherFactory, ioDispatcher);
  }

  @Override
  public ProductRepository get() {
    return newInstance((BatchRequestSenderFactory) batchProvider.get(), (i0_2) dispatcherProvider.get());
  }
}
