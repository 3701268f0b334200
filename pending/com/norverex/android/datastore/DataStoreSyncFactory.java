package com.norverex.android.datastore;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

/**
 * Produces a new PermissionStateDataStore per get(). The field named scopeProvider feeds the i0_2
 * argument, and utilProvider feeds the CoroutineScopeProvider.
 */
public final class DataStoreSyncFactory implements Factory<PermissionStateDataStore> {
  private final q8.a_2<DataStoreFactory> dataStoreProvider;

  private final q8.a_2<i0_2> scopeProvider;

  private final q8.a_2<CoroutineScopeProvider> utilProvider;

  public DataStoreSyncFactory(
      q8.a_2<DataStoreFactory> dataStoreProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.scopeProvider = scopeProvider;
    this.utilProvider = utilProvider;
  }

  public static DataStoreSyncFactory create(
      q8.a_2<DataStoreFactory> dataStoreProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider) {
    return new DataStoreSyncFactory(dataStoreProvider, scopeProvider, utilProvider);
  }

  /**
   * Static entry point for building one directly from already-resolved dependencies, without going
   * through the stored providers.
   */
  public static PermissionStateDataStore newInstance(DataStoreFactory dataStore,
      i0_2 dispatcher, CoroutineScopeProvider scopeProvider) {
    return new PermissionStateDataStore(dataStore, dispatcher, scopeProvider);
  }

  @Override
  public PermissionStateDataStore get() {
    return newInstance(dataStoreProvider.get(), scopeProvider.get(), utilProvider.get());
  }
}
