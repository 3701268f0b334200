/*
 * Builds SettingsDataStore objects for the Dagger graph from four javax.inject.Provider handles.
 * The graph makes the factory through create() or the constructor, which only store the providers.
 * Each get() then asks every provider for one value and hands the four values to newInstance,
 * which calls the SettingsDataStore constructor. Code that already holds the four values can call
 * newInstance directly and skip the providers.
 */
package com.norverex.android.datastore;

import android.app.Application;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ApplicationDataStoreFactory implements Factory<SettingsDataStore> {
  private final javax.inject.Provider<Application> applicationProvider;

  private final javax.inject.Provider<DataStoreFactory> dataStoreProvider;

  /**
   * Named scopeProvider but typed CoroutineDispatcher; get() passes it third, into the dispatcher
   * slot.
   */
  private final javax.inject.Provider<CoroutineDispatcher> scopeProvider;

  private final javax.inject.Provider<CoroutineScopeProvider> utilProvider;

  public ApplicationDataStoreFactory(
      javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<DataStoreFactory> dataStoreProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider,
      javax.inject.Provider<CoroutineScopeProvider> utilProvider) {
    this.applicationProvider = applicationProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.scopeProvider = scopeProvider;
    this.utilProvider = utilProvider;
  }

  public static ApplicationDataStoreFactory create(
      javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<DataStoreFactory> dataStoreProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider,
      javax.inject.Provider<CoroutineScopeProvider> utilProvider) {
    return new ApplicationDataStoreFactory(applicationProvider, dataStoreProvider, scopeProvider, utilProvider);
  }

  public static SettingsDataStore newInstance(Application app, DataStoreFactory factory,
      CoroutineDispatcher dispatcher, CoroutineScopeProvider scopeProvider) {
    return new SettingsDataStore(app, factory, dispatcher, scopeProvider);
  }

  @Override
  public SettingsDataStore get() {
    // Java evaluates arguments left to right, so the providers are queried in constructor order,
    // and a new SettingsDataStore results on every call.
    return newInstance(applicationProvider.get(), dataStoreProvider.get(), scopeProvider.get(), utilProvider.get());
  }
}
