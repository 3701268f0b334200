package com.norverex.android.datastore;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

/**
 * Produces StageDataStore, the type that DeckControllerFactory and DeckManagerFactory take as
 * their data store. Each get() makes a separate instance.
 */
public final class DataStoreSettingsFactory implements Factory<StageDataStore> {
  private final q8.a_2<DataStoreFactory> dataStoreProvider;

  private final q8.a_2<i0_2> scopeProvider;

  private final q8.a_2<CoroutineScopeProvider> utilProvider;

  public DataStoreSettingsFactory(
      q8.a_2<DataStoreFactory> dataStoreProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.scopeProvider = scopeProvider;
    this.utilProvider = utilProvider;
  }

  public static DataStoreSettingsFactory create(
      q8.a_2<DataStoreFactory> dataStoreProvider,
      q8.a_2<i0_2> scopeProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider) {
    return new DataStoreSettingsFactory(dataStoreProvider, scopeProvider, utilProvider);
  }

  public static StageDataStore newInstance(DataStoreFactory dataStoreFactory,
      i0_2 dispatcher, CoroutineScopeProvider scopeProvider) {
    return new StageDataStore(dataStoreFactory, dispatcher, scopeProvider);
  }

  /**
   * Nothing is resolved until this runs. The three providers are read in the order the constructor
   * declares them.
   */
  @Override
  public StageDataStore get() {
    return newInstance(dataStoreProvider.get(), scopeProvider.get(), utilProvider.get());
  }
}
