/*
 * Builds UmbDataStore instances from a DataStoreFactory, a CoroutineDispatcher and a
 * CoroutineScopeProvider. get() resolves each provider and hands the values to newInstance, which
 * calls the UmbDataStore constructor. create only wraps the three providers in a new factory.
 */
package com.norverex.android.gui.dialog;

import com.norverex.android.base.datastore.DataStoreFactory;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DataStoreDialogFactory implements Factory<UmbDataStore> {
  private final Provider dataStoreProvider;

  private final Provider dispatcherProvider;

  private final Provider settingsProvider;

  public DataStoreDialogFactory(Provider<DataStoreFactory> dataStoreProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CoroutineScopeProvider> settingsProvider) {
    this.dataStoreProvider = dataStoreProvider;

    this.dispatcherProvider = dispatcherProvider;

    this.settingsProvider = settingsProvider;

  }

  @Override
    public final UmbDataStore get() {
    // Each call resolves all three providers again and returns a new UmbDataStore, so this factory
    // caches nothing itself. The casts are needed because the fields are raw Provider types.
    return newInstance(((DataStoreFactory) dataStoreProvider.get()), ((CoroutineDispatcher) dispatcherProvider.get()), ((CoroutineScopeProvider) settingsProvider.get()));
  }

  public static final DataStoreDialogFactory create(final Provider dataStoreProvider,
      final Provider dispatcherProvider, final Provider settingsProvider) {
    return new DataStoreDialogFactory(dataStoreProvider, dispatcherProvider, settingsProvider);
  }

  /**
   * The argument order here matches the UmbDataStore constructor.
   */
  public static final UmbDataStore newInstance(final DataStoreFactory dataStoreFactory,
      final CoroutineDispatcher dispatcher, final CoroutineScopeProvider scopeProvider) {
    return new UmbDataStore(dataStoreFactory, dispatcher, scopeProvider);
  }
}
