/*
 * Dagger factory for CharmRepoImpl. It holds providers for the database and the update listener
 * and resolves both only when get is called. The static create and newInstance helpers let the
 * generated component build the factory or the repository directly.
 */
package com.norverex.android.base.model.charm.storage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CharmRepository_Factory implements Factory<CharmRepoImpl> {
  private final Provider<CharmDatabase> databaseProvider;

  private final Provider<CharmUpdateListener> settingsProvider;

  public CharmRepository_Factory(Provider<CharmDatabase> databaseProvider,
      Provider<CharmUpdateListener> settingsProvider) {
    this.databaseProvider = databaseProvider;
    this.settingsProvider = settingsProvider;
  }

  // Calls both providers and constructs a new repository on every call, so any sharing depends on
  // the scoping of the component that uses this factory.
  @Override
  public CharmRepoImpl get() {
    return newInstance(databaseProvider.get(), settingsProvider.get());
  }

  public static CharmRepository_Factory create(Provider<CharmDatabase> databaseProvider,
      Provider<CharmUpdateListener> settingsProvider) {
    return new CharmRepository_Factory(databaseProvider, settingsProvider);
  }

  // The listener is passed in the second position and reaches the repository constructor as its
  // settings argument.
  public static CharmRepoImpl newInstance(CharmDatabase database,
      CharmUpdateListener settings) {
    return new CharmRepoImpl(database, settings);
  }
}
