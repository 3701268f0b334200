package com.norverex.android.di;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase;
import com.norverex.connection.AckRegistry;
import com.norverex.connection.SocketClient;
import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * Yields a GroupRepo from provideProfileRepository; sessionProvider carries the AckRegistry and
 * connectionProvider the ServerEventController.
 */
public final class ProfileStore_Factory implements e_2<GroupRepo> {
  private final ApplicationModule module;

  private final q8.a_2<ProfileDatabase> databaseProvider;

  private final q8.a_2<SocketClient> socketProvider;

  private final q8.a_2<ServerEventController> connectionProvider;

  private final q8.a_2<AckRegistry> sessionProvider;

  public ProfileStore_Factory(ApplicationModule module, q8.a_2<ProfileDatabase> databaseProvider,
      q8.a_2<SocketClient> socketProvider,
      q8.a_2<ServerEventController> connectionProvider,
      q8.a_2<AckRegistry> sessionProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.socketProvider = socketProvider;
    this.connectionProvider = connectionProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public GroupRepo get() {
    // All four providers are read on every get(), in the order provideProfileRepository takes
    // them: database, socket client, event controller, ack registry.
    return newInstance(module, databaseProvider.get(), socketProvider.get(), connectionProvider.get(), sessionProvider.get());
  }

  public static ProfileStore_Factory create(ApplicationModule module,
      q8.a_2 databaseProvider, q8.a_2 socketProvider,
      q8.a_2 connectionProvider, q8.a_2 sessionProvider) {
    return new ProfileStore_Factory(module, databaseProvider, socketProvider, connectionProvider, sessionProvider);
  }

  public static GroupRepo newInstance(ApplicationModule module, ProfileDatabase database,
      SocketClient socketClient, ServerEventController serverEventController,
      AckRegistry ackRegistry) {
    return h_2.f(module.provideProfileRepository(database, socketClient, serverEventController, ackRegistry));
  }
}
