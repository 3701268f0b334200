/*
 * Feeds StageDataStore into the Dagger graph; StageDataStore is also the type that
 * DeckControllerFactory and DeckManagerFactory ask for through a Provider. get() resolves the
 * three stored providers every time and hands the values, in order, to newInstance.
 */
package com.norverex.android.datastore;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DataStoreSettingsFactory implements Factory<StageDataStore> {
  private final Provider<DataStoreFactory> dataStoreProvider;

  private final Provider<CoroutineDispatcher> scopeProvider;

  private final Provider<CoroutineScopeProvider> utilProvider;

  public DataStoreSettingsFactory(
      Provider<DataStoreFactory> dataStoreProvider,
      Provider<CoroutineDispatcher> scopeProvider,
      Provider<CoroutineScopeProvider> utilProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.scopeProvider = scopeProvider;
    this.utilProvider = utilProvider;
  }

  public static DataStoreSettingsFactory create(
      Provider<DataStoreFactory> dataStoreProvider,
      Provider<CoroutineDispatcher> scopeProvider,
      Provider<CoroutineScopeProvider> utilProvider) {
    return new DataStoreSettingsFactory(dataStoreProvider, scopeProvider, utilProvider);
  }

  /**
   * The first parameter is named dataStoreFactory here and dataStore in the sibling factories.
   * Only its type and position decide where it goes.
   */
  public static StageDataStore newInstance(DataStoreFactory dataStoreFactory,
      CoroutineDispatcher dispatcher, CoroutineScopeProvider scopeProvider) {
    return new StageDataStore(dataStoreFactory, dispatcher, scopeProvider);
  }

  @Override
  public StageDataStore get() {
    // There is no caching: two get() calls give two StageDataStore objects.
    return newInstance(dataStoreProvider.get(), scopeProvider.get(), utilProvider.get());
  }
}
