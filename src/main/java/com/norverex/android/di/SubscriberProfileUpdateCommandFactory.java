/*
 * Dagger factory for profile.SubscriberProfileUpdateCommand: each get() pulls a SocketClient and
 * hands it to the ApplicationModule's provideSocketRepositoryFive, returning the command after a
 * null check.
 */
package com.norverex.android.di;

import com.norverex.connection.SocketClient;

public final class SubscriberProfileUpdateCommandFactory implements dagger.internal.Factory<profile.SubscriberProfileUpdateCommand> {
  private final com.norverex.android.di.ApplicationModule module;

  /**
   * Same SocketClient type that ServiceProviderFactory takes; whether both receive one shared
   * instance is up to the binding behind this provider.
   */
  private final javax.inject.Provider<com.norverex.connection.SocketClient> connectionProvider;

  public SubscriberProfileUpdateCommandFactory(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.connection.SocketClient> connectionProvider) {
    this.module = module;
    this.connectionProvider = connectionProvider;
  }

  public static SubscriberProfileUpdateCommandFactory create(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.connection.SocketClient> connectionProvider) {
    return new SubscriberProfileUpdateCommandFactory(module, connectionProvider);
  }

  public static profile.SubscriberProfileUpdateCommand provideSubscriberProfileUpdateCommand(
      com.norverex.android.di.ApplicationModule instance, SocketClient connection) {
    // A null from provideSocketRepositoryFive throws via checkNotNullFromProvides.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSocketRepositoryFive(connection));
  }

  @Override
  public profile.SubscriberProfileUpdateCommand get() {
    // Each call fetches a SocketClient and asks the module again; no caching.
    return provideSubscriberProfileUpdateCommand(module, connectionProvider.get());
  }
}
