/*
 * Builds a GroupRepo by resolving a ProfileDatabase, a SocketClient, a ServerEventController and
 * an AckRegistry from their providers and passing them to
 * ApplicationModule.provideProfileRepository. The AckRegistry input is the same type that
 * ConnectionSession_Factory yields. get() fetches all four inputs on every call, and newInstance
 * makes the module call and does the null check.
 */
package com.norverex.android.di;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase;
import com.norverex.connection.AckRegistry;
import com.norverex.connection.SocketClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileStore_Factory implements Factory<GroupRepo> {
  private final ApplicationModule module;

  private final Provider<ProfileDatabase> databaseProvider;

  private final Provider<SocketClient> socketProvider;

  private final Provider<ServerEventController> connectionProvider;

  /**
   * Supplies the AckRegistry that becomes the fourth argument of provideProfileRepository.
   */
  private final Provider<AckRegistry> sessionProvider;

  public ProfileStore_Factory(ApplicationModule module, Provider<ProfileDatabase> databaseProvider,
      Provider<SocketClient> socketProvider,
      Provider<ServerEventController> connectionProvider,
      Provider<AckRegistry> sessionProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.socketProvider = socketProvider;
    this.connectionProvider = connectionProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public GroupRepo get() {
    // Inputs are requested in field order: database, socket client, event controller, ack
    // registry. Nothing is cached between calls.
    return newInstance(module, databaseProvider.get(), socketProvider.get(), connectionProvider.get(), sessionProvider.get());
  }

  public static ProfileStore_Factory create(ApplicationModule module,
      Provider databaseProvider, Provider socketProvider,
      Provider connectionProvider, Provider sessionProvider) {
    return new ProfileStore_Factory(module, databaseProvider, socketProvider, connectionProvider, sessionProvider);
  }

  public static GroupRepo newInstance(ApplicationModule module, ProfileDatabase database,
      SocketClient socketClient, ServerEventController serverEventController,
      AckRegistry ackRegistry) {
    // A null from provideProfileRepository throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideProfileRepository(database, socketClient, serverEventController, ackRegistry));
  }
}
