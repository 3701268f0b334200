package com.norverex.android.datastore;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

/**
 * Builds a new AccountDataStore on every get(). Nothing is cached here, so any sharing of one
 * instance has to come from whatever holds this factory.
 */
public final class DataStoreRepositoryFactory implements Factory<AccountDataStore> {
  private final q8.a_2<DataStoreFactory> dataStoreProvider;

  private final q8.a_2<i0_2> scopeProvider;

  private final q8.a_2<CoroutineScopeProvider> utilProvider;

  public DataStoreRepositoryFactory(
      q8.a_2<DataStoreFactory> dataStoreProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.scopeProvider = scopeProvider;
    this.utilProvider = utilProvider;
  }

  public static DataStoreRepositoryFactory create(
      q8.a_2<DataStoreFactory> dataStoreProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider) {
    return new DataStoreRepositoryFactory(dataStoreProvider, scopeProvider, utilProvider);
  }

  public static AccountDataStore newInstance(DataStoreFactory dataStore,
      i0_2 dispatcher, CoroutineScopeProvider scopeProvider) {
    return new AccountDataStore(dataStore, dispatcher, scopeProvider);
  }

  /**
   * Providers are read here, left to right in argument order, and not in the constructor.
   */
  @Override
  public AccountDataStore get() {
    return newInstance(dataStoreProvider.get(), scopeProvider.get(), utilProvider.get());
  }
}
