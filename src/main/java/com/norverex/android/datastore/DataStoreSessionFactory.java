/*
 * Produces ContactDataStore objects for Dagger, with construction deferred. create() and the
 * constructor keep three providers. get() resolves each provider once and passes the results
 * through newInstance to the ContactDataStore constructor, which callers holding ready values can
 * also reach directly.
 */
package com.norverex.android.datastore;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DataStoreSessionFactory implements Factory<ContactDataStore> {
  private final Provider<DataStoreFactory> dataStoreProvider;

  private final Provider<CoroutineDispatcher> scopeProvider;

  private final Provider<CoroutineScopeProvider> utilProvider;

  public DataStoreSessionFactory(
      Provider<DataStoreFactory> dataStoreProvider,
      Provider<CoroutineDispatcher> scopeProvider,
      Provider<CoroutineScopeProvider> utilProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.scopeProvider = scopeProvider;
    this.utilProvider = utilProvider;
  }

  public static DataStoreSessionFactory create(
      Provider<DataStoreFactory> dataStoreProvider,
      Provider<CoroutineDispatcher> scopeProvider,
      Provider<CoroutineScopeProvider> utilProvider) {
    return new DataStoreSessionFactory(dataStoreProvider, scopeProvider, utilProvider);
  }

  /**
   * Does no checks of its own; the three values reach the ContactDataStore constructor unchanged.
   */
  public static ContactDataStore newInstance(DataStoreFactory dataStore,
      CoroutineDispatcher dispatcher, CoroutineScopeProvider scopeProvider) {
    return new ContactDataStore(dataStore, dispatcher, scopeProvider);
  }

  @Override
  public ContactDataStore get() {
    // Each call yields a distinct ContactDataStore built from fresh provider reads.
    return newInstance(dataStoreProvider.get(), scopeProvider.get(), utilProvider.get());
  }
}
