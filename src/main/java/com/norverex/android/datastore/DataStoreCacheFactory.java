/*
 * Supplies GroupDataStore instances to Dagger. get() reads each of the three stored providers once
 * and gives the values to newInstance, which calls the GroupDataStore constructor. create() and
 * the constructor only keep the providers, so nothing is resolved until get() runs.
 */
package com.norverex.android.datastore;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DataStoreCacheFactory implements Factory<GroupDataStore> {
  private final Provider<DataStoreFactory> dataStoreProvider;

  private final Provider<CoroutineDispatcher> scopeProvider;

  private final Provider<CoroutineScopeProvider> utilProvider;

  public DataStoreCacheFactory(
      Provider<DataStoreFactory> dataStoreProvider,
      Provider<CoroutineDispatcher> scopeProvider,
      Provider<CoroutineScopeProvider> utilProvider) {
    // Providers are stored unchecked, so a null one surfaces as a NullPointerException only when
    // get() calls it.
    this.dataStoreProvider = dataStoreProvider;
    this.scopeProvider = scopeProvider;
    this.utilProvider = utilProvider;
  }

  public static DataStoreCacheFactory create(
      Provider<DataStoreFactory> dataStoreProvider,
      Provider<CoroutineDispatcher> scopeProvider,
      Provider<CoroutineScopeProvider> utilProvider) {
    return new DataStoreCacheFactory(dataStoreProvider, scopeProvider, utilProvider);
  }

  /**
   * The CoroutineDispatcher argument is named scope here and dispatcher in the sibling factories. The type, not
   * the name, decides which slot it fills.
   */
  public static GroupDataStore newInstance(DataStoreFactory dataStore, CoroutineDispatcher scope,
      CoroutineScopeProvider scopeProvider) {
    return new GroupDataStore(dataStore, scope, scopeProvider);
  }

  @Override
  public GroupDataStore get() {
    // Each call builds a separate GroupDataStore; any sharing of its dependencies comes from what
    // the providers return.
    return newInstance(dataStoreProvider.get(), scopeProvider.get(), utilProvider.get());
  }
}
