/*
 * Provides AccountDataStore to Dagger in the same way as the other data store factories. It stores
 * three providers, and on each get() it takes one value from each and passes them in constructor
 * order to newInstance.
 */
package com.norverex.android.datastore;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DataStoreRepositoryFactory implements Factory<AccountDataStore> {
  private final Provider<DataStoreFactory> dataStoreProvider;

  /**
   * Holds the CoroutineDispatcher source under the name scopeProvider, while utilProvider carries
   * the CoroutineScopeProvider.
   */
  private final Provider<CoroutineDispatcher> scopeProvider;

  private final Provider<CoroutineScopeProvider> utilProvider;

  public DataStoreRepositoryFactory(
      Provider<DataStoreFactory> dataStoreProvider,
      Provider<CoroutineDispatcher> scopeProvider,
      Provider<CoroutineScopeProvider> utilProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.scopeProvider = scopeProvider;
    this.utilProvider = utilProvider;
  }

  public static DataStoreRepositoryFactory create(
      Provider<DataStoreFactory> dataStoreProvider,
      Provider<CoroutineDispatcher> scopeProvider,
      Provider<CoroutineScopeProvider> utilProvider) {
    return new DataStoreRepositoryFactory(dataStoreProvider, scopeProvider, utilProvider);
  }

  public static AccountDataStore newInstance(DataStoreFactory dataStore,
      CoroutineDispatcher dispatcher, CoroutineScopeProvider scopeProvider) {
    return new AccountDataStore(dataStore, dispatcher, scopeProvider);
  }

  @Override
  public AccountDataStore get() {
    // The dispatcher is read second and the scope provider third, matching the AccountDataStore
    // constructor, and a new store is made on every call.
    return newInstance(dataStoreProvider.get(), scopeProvider.get(), utilProvider.get());
  }
}
