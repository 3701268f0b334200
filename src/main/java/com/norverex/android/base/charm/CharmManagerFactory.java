/*
 * Dagger factory that builds a CharmManager from three providers. get pulls a fresh value from
 * each provider and calls the constructor, so every call yields a new manager with its own cache
 * and listener registry. Whether one instance is shared depends on how the binding is scoped.
 */
package com.norverex.android.base.charm;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.connection.SocketConnection;
import dagger.internal.Factory;

import java.util.concurrent.Executor;

public final class CharmManagerFactory implements Factory<CharmManager> {
  private final javax.inject.Provider<ProfileStateSource> profilesProvider;

  private final javax.inject.Provider<SocketConnection> connectionProvider;

  private final javax.inject.Provider<Executor> executorProvider;

  public CharmManagerFactory(javax.inject.Provider<ProfileStateSource> profilesProvider,
      javax.inject.Provider<SocketConnection> connectionProvider, javax.inject.Provider<Executor> executorProvider) {
    this.profilesProvider = profilesProvider;
    this.connectionProvider = connectionProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public CharmManager get() {
    // Providers are queried in parameter order: profiles, then connection, then executor.
    return newInstance(profilesProvider.get(), connectionProvider.get(), executorProvider.get());
  }

  public static CharmManagerFactory create(javax.inject.Provider<ProfileStateSource> profilesProvider,
      javax.inject.Provider<SocketConnection> connectionProvider, javax.inject.Provider<Executor> executorProvider) {
    return new CharmManagerFactory(profilesProvider, connectionProvider, executorProvider);
  }

  /**
   * Public route to the package-private constructor for callers outside this package.
   */
  public static CharmManager newInstance(ProfileStateSource profiles, SocketConnection connection,
      Executor executor) {
    return new CharmManager(profiles, connection, executor);
  }
}
