package com.norverex.android.datastore;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

/**
 * Has the same shape as the other data-store factories but produces GroupDataStore. Each get()
 * builds a new one and nothing is cached.
 */
public final class DataStoreCacheFactory implements Factory<GroupDataStore> {
  private final q8.a_2<DataStoreFactory> dataStoreProvider;

  private final q8.a_2<i0_2> scopeProvider;

  private final q8.a_2<CoroutineScopeProvider> utilProvider;

  public DataStoreCacheFactory(
      q8.a_2<DataStoreFactory> dataStoreProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.scopeProvider = scopeProvider;
    this.utilProvider = utilProvider;
  }

  public static DataStoreCacheFactory create(
      q8.a_2<DataStoreFactory> dataStoreProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider) {
    return new DataStoreCacheFactory(dataStoreProvider, scopeProvider, utilProvider);
  }

  /**
   * The i0_2 argument is named scope here and dispatcher in the sibling factories. The type, not
   * the name, decides which slot it fills.
   */
  public static GroupDataStore newInstance(DataStoreFactory dataStore, i0_2 scope,
      CoroutineScopeProvider scopeProvider) {
    return new GroupDataStore(dataStore, scope, scopeProvider);
  }

  @Override
  public GroupDataStore get() {
    return newInstance(dataStoreProvider.get(), scopeProvider.get(), utilProvider.get());
  }
}
