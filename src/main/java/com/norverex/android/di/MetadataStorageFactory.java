/*
 * Dagger factory for UrlBlacklistRepo: each get() pulls a SocketConnection and a
 * UrlBlacklistDatabase from their providers and gives both to provideUrlBlacklistRepository on the
 * ApplicationModule, returning the repository after a null check.
 */
package com.norverex.android.di;

import com.norverex.android.base.model.metadata.storage.UrlBlacklistDatabase;
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;
import com.norverex.connection.SocketConnection;

public final class MetadataStorageFactory implements dagger.internal.Factory<UrlBlacklistRepo> {
  private final com.norverex.android.di.ApplicationModule module;

  /**
   * Network side of the repository, passed as the first argument.
   */
  private final javax.inject.Provider<com.norverex.connection.SocketConnection> networkProvider;

  /**
   * Database side, passed second; UrlBlacklistDatabaseFactory in this package builds values of
   * this type.
   */
  private final javax.inject.Provider<UrlBlacklistDatabase> databaseProvider;

  public MetadataStorageFactory(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.connection.SocketConnection> networkProvider,
      javax.inject.Provider<UrlBlacklistDatabase> databaseProvider) {
    this.module = module;
    this.networkProvider = networkProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MetadataStorageFactory create(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.connection.SocketConnection> networkProvider,
      javax.inject.Provider<UrlBlacklistDatabase> databaseProvider) {
    return new MetadataStorageFactory(module, networkProvider, databaseProvider);
  }

  public static UrlBlacklistRepo provideMetadataStorage(
      com.norverex.android.di.ApplicationModule instance, SocketConnection network,
      UrlBlacklistDatabase database) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideUrlBlacklistRepository(network, database));
  }

  @Override
  public UrlBlacklistRepo get() {
    // The connection is fetched before the database, following left-to-right argument order;
    // neither is cached between calls.
    return provideMetadataStorage(module, networkProvider.get(), databaseProvider.get());
  }
}
