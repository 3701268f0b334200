package com.norverex.android.datastore;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

/**
 * Each get() returns a fresh ContactDataStore. This class keeps no instance, so sharing one has to
 * be arranged by whoever holds the factory.
 */
public final class DataStoreSessionFactory implements Factory<ContactDataStore> {
  private final q8.a_2<DataStoreFactory> dataStoreProvider;

  private final q8.a_2<i0_2> scopeProvider;

  private final q8.a_2<CoroutineScopeProvider> utilProvider;

  public DataStoreSessionFactory(
      q8.a_2<DataStoreFactory> dataStoreProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.scopeProvider = scopeProvider;
    this.utilProvider = utilProvider;
  }

  public static DataStoreSessionFactory create(
      q8.a_2<DataStoreFactory> dataStoreProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider) {
    return new DataStoreSessionFactory(dataStoreProvider, scopeProvider, utilProvider);
  }

  public static ContactDataStore newInstance(DataStoreFactory dataStore,
      i0_2 dispatcher, CoroutineScopeProvider scopeProvider) {
    return new ContactDataStore(dataStore, dispatcher, scopeProvider);
  }

  /**
   * Dependencies are fetched here rather than at construction, so no provider is touched until
   * get() runs.
   */
  @Override
  public ContactDataStore get() {
    return newInstance(dataStoreProvider.get(), scopeProvider.get(), utilProvider.get());
  }
}
