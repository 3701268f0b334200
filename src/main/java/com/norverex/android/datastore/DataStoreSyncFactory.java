/*
 * Wires PermissionStateDataStore into Dagger using the same pattern as the other data store
 * factories. create() or the constructor stores three providers: a DataStoreFactory provider, a
 * dispatcher provider and a scope provider. get() resolves all three and routes them through
 * newInstance to the PermissionStateDataStore constructor.
 */
package com.norverex.android.datastore;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Produces a new PermissionStateDataStore per get(). The field named scopeProvider feeds the CoroutineDispatcher
 * argument, and utilProvider feeds the CoroutineScopeProvider.
 */
public final class DataStoreSyncFactory implements Factory<PermissionStateDataStore> {
  private final Provider<DataStoreFactory> dataStoreProvider;

  private final Provider<CoroutineDispatcher> scopeProvider;

  private final Provider<CoroutineScopeProvider> utilProvider;

  public DataStoreSyncFactory(
      Provider<DataStoreFactory> dataStoreProvider,
      Provider<CoroutineDispatcher> scopeProvider,
      Provider<CoroutineScopeProvider> utilProvider) {
    // The fields are final and set once, so one factory instance serves any number of get() calls.
    // A null provider is accepted here and fails later, with a NullPointerException in get().
    this.dataStoreProvider = dataStoreProvider;
    this.scopeProvider = scopeProvider;
    this.utilProvider = utilProvider;
  }

  public static DataStoreSyncFactory create(
      Provider<DataStoreFactory> dataStoreProvider,
      Provider<CoroutineDispatcher> scopeProvider,
      Provider<CoroutineScopeProvider> utilProvider) {
    return new DataStoreSyncFactory(dataStoreProvider, scopeProvider, utilProvider);
  }

  public static PermissionStateDataStore newInstance(DataStoreFactory dataStore,
      CoroutineDispatcher dispatcher, CoroutineScopeProvider scopeProvider) {
    return new PermissionStateDataStore(dataStore, dispatcher, scopeProvider);
  }

  @Override
  public PermissionStateDataStore get() {
    return newInstance(dataStoreProvider.get(), scopeProvider.get(), utilProvider.get());
  }
}
