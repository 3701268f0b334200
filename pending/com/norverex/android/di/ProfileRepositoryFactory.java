package com.norverex.android.di;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.profiles.storage.PresenceStorage;
import com.norverex.android.base.profiles.storage.persistence.PresenceManager;
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase;
import com.norverex.android.base.profiles.storage.server.SubscriberStorage;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a PresenceProfileStorage from the storage module and seven providers. It keeps no built
 * instance, so each get() returns whatever the module returns.
 */
public final class ProfileRepositoryFactory implements Factory<PresenceProfileStorage> {
  private final StorageModule storageModule;

  private final q8.a_2<PresenceManager> presenceManagerProvider;

  private final q8.a_2<ProfileDatabase> profileDatabaseProvider;

  private final q8.a_2<SocketConnection> socketConnectionProvider;

  private final q8.a_2<PresenceStorage> presenceStorageProvider;

  private final q8.a_2<LoginController> loginControllerProvider;

  private final q8.a_2<ServerEventController> serverEventControllerProvider;

  private final q8.a_2<SubscriberStorage> subscriberStorageProvider;

  /**
   * Providers are stored without being resolved. None is called until get(), so constructing this
   * factory creates no dependencies.
   */
  public ProfileRepositoryFactory(StorageModule storageModule,
      q8.a_2<PresenceManager> presenceManagerProvider,
      q8.a_2<ProfileDatabase> profileDatabaseProvider,
      q8.a_2<SocketConnection> socketConnectionProvider,
      q8.a_2<PresenceStorage> presenceStorageProvider,
      q8.a_2<LoginController> loginControllerProvider,
      q8.a_2<ServerEventController> serverEventControllerProvider,
      q8.a_2<SubscriberStorage> subscriberStorageProvider) {
    this.storageModule = storageModule;
    this.presenceManagerProvider = presenceManagerProvider;
    this.profileDatabaseProvider = profileDatabaseProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.presenceStorageProvider = presenceStorageProvider;
    this.loginControllerProvider = loginControllerProvider;
    this.serverEventControllerProvider = serverEventControllerProvider;
    this.subscriberStorageProvider = subscriberStorageProvider;
  }

  /**
   * Static entry point that does the same as the constructor and adds no state.
   */
  public static ProfileRepositoryFactory create(StorageModule storageModule,
      q8.a_2<PresenceManager> presenceManagerProvider,
      q8.a_2<ProfileDatabase> profileDatabaseProvider,
      q8.a_2<SocketConnection> socketConnectionProvider,
      q8.a_2<PresenceStorage> presenceStorageProvider,
      q8.a_2<LoginController> loginControllerProvider,
      q8.a_2<ServerEventController> serverEventControllerProvider,
      q8.a_2<SubscriberStorage> subscriberStorageProvider) {
    return new ProfileRepositoryFactory(storageModule, presenceManagerProvider, profileDatabaseProvider, socketConnectionProvider, presenceStorageProvider, loginControllerProvider, serverEventControllerProvider, subscriberStorageProvider);
  }

  /**
   * Lets callers that already hold all seven dependencies skip the providers. The arguments reach
   * the module in the same order.
   */
  public static PresenceProfileStorage provideProfileRepository(StorageModule instance,
      PresenceManager presenceManager, ProfileDatabase profileDatabase,
      SocketConnection connection,
      PresenceStorage presenceStorage,
      LoginController loginController, ServerEventController eventController,
      SubscriberStorage subscriberStorage) {
    return Preconditions.f(instance.provideProfileRepository(presenceManager, profileDatabase, connection, presenceStorage, loginController, eventController, subscriberStorage));
  }

  @Override
  public PresenceProfileStorage get() {
    // Java evaluates these arguments left to right, so each provider is resolved once per call, in
    // declaration order. Reordering them changes when any side effects run.
    return provideProfileRepository(storageModule, presenceManagerProvider.get(), profileDatabaseProvider.get(), socketConnectionProvider.get(), presenceStorageProvider.get(), loginControllerProvider.get(), serverEventControllerProvider.get(), subscriberStorageProvider.get());
  }
}
