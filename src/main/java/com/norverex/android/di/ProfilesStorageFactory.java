/*
 * Dagger factory for PresenceManager: each get() pulls a PresenceCache and a SocketConnection from
 * their providers and passes them to the ApplicationModule's providePresenceUpdater, returning the
 * result after a null check.
 */
package com.norverex.android.di;

import com.norverex.android.base.profiles.storage.PresenceManager;
import com.norverex.android.base.profiles.storage.persistence.PresenceCache;
import com.norverex.connection.SocketConnection;

public final class ProfilesStorageFactory implements dagger.internal.Factory<PresenceManager> {
  private final com.norverex.android.di.ApplicationModule module;

  /**
   * Cache side, passed first to providePresenceUpdater.
   */
  private final javax.inject.Provider<com.norverex.android.base.profiles.storage.persistence.PresenceCache> persistenceProvider;

  /**
   * Connection side, passed second.
   */
  private final javax.inject.Provider<com.norverex.connection.SocketConnection> networkProvider;

  public ProfilesStorageFactory(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.android.base.profiles.storage.persistence.PresenceCache> persistenceProvider,
      javax.inject.Provider<com.norverex.connection.SocketConnection> networkProvider) {
    this.module = module;
    this.persistenceProvider = persistenceProvider;
    this.networkProvider = networkProvider;
  }

  public static ProfilesStorageFactory create(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.android.base.profiles.storage.persistence.PresenceCache> persistenceProvider,
      javax.inject.Provider<com.norverex.connection.SocketConnection> networkProvider) {
    return new ProfilesStorageFactory(module, persistenceProvider, networkProvider);
  }

  /**
   * Static form of the provision; its parameter order, persistence then network, matches the
   * module call and is the reverse of MetadataStorageFactory, which takes the network first.
   */
  public static PresenceManager provideProfilesStorage(
      com.norverex.android.di.ApplicationModule instance, PresenceCache persistence,
      SocketConnection network) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePresenceUpdater(persistence, network));
  }

  @Override
  public PresenceManager get() {
    // Persistence is fetched before network on every call, and neither result is kept.
    return provideProfilesStorage(module, persistenceProvider.get(), networkProvider.get());
  }
}
