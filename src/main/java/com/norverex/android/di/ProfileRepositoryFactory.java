/*
 * Assembles a PresenceProfileStorage for Dagger from seven provided dependencies. get() asks each
 * provider in field order, then passes the values positionally to the static
 * provideProfileRepository, which forwards them to ApplicationModule.provideSubscriberRepository.
 * The constructor and create() only store references; nothing is built or cached until get(), and
 * every get() runs the whole chain again.
 */
package com.norverex.android.di;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.profiles.storage.persistence.PresenceManager;
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase;
import com.norverex.android.base.profiles.storage.server.SubscriberStorage;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileRepositoryFactory implements Factory<PresenceProfileStorage> {
  private final ApplicationModule storageModule;

  /**
   * This is the persistence-package PresenceManager, imported at the top, and is distinct from the
   * storage-package type held by presenceStorageProvider.
   */
  private final Provider<PresenceManager> presenceManagerProvider;

  private final Provider<ProfileDatabase> profileDatabaseProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  /**
   * Fully qualified because its simple name, PresenceManager, clashes with the imported
   * persistence type; the two are different types and cannot be swapped.
   */
  private final Provider<com.norverex.android.base.profiles.storage.PresenceManager> presenceStorageProvider;

  private final Provider<LoginController> loginControllerProvider;

  private final Provider<ServerEventController> serverEventControllerProvider;

  private final Provider<SubscriberStorage> subscriberStorageProvider;

  /**
   * All seven provider types differ, so passing them in the wrong order fails to compile rather
   * than miswiring.
   */
  public ProfileRepositoryFactory(ApplicationModule storageModule,
      Provider<PresenceManager> presenceManagerProvider,
      Provider<ProfileDatabase> profileDatabaseProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<com.norverex.android.base.profiles.storage.PresenceManager> presenceStorageProvider,
      Provider<LoginController> loginControllerProvider,
      Provider<ServerEventController> serverEventControllerProvider,
      Provider<SubscriberStorage> subscriberStorageProvider) {
    this.storageModule = storageModule;
    this.presenceManagerProvider = presenceManagerProvider;
    this.profileDatabaseProvider = profileDatabaseProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.presenceStorageProvider = presenceStorageProvider;
    this.loginControllerProvider = loginControllerProvider;
    this.serverEventControllerProvider = serverEventControllerProvider;
    this.subscriberStorageProvider = subscriberStorageProvider;
  }

  public static ProfileRepositoryFactory create(ApplicationModule storageModule,
      Provider<PresenceManager> presenceManagerProvider,
      Provider<ProfileDatabase> profileDatabaseProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<com.norverex.android.base.profiles.storage.PresenceManager> presenceStorageProvider,
      Provider<LoginController> loginControllerProvider,
      Provider<ServerEventController> serverEventControllerProvider,
      Provider<SubscriberStorage> subscriberStorageProvider) {
    return new ProfileRepositoryFactory(storageModule, presenceManagerProvider, profileDatabaseProvider, socketConnectionProvider, presenceStorageProvider, loginControllerProvider, serverEventControllerProvider, subscriberStorageProvider);
  }

  public static PresenceProfileStorage provideProfileRepository(ApplicationModule instance,
      PresenceManager presenceManager, ProfileDatabase profileDatabase,
      SocketConnection connection,
      com.norverex.android.base.profiles.storage.PresenceManager presenceStorage,
      LoginController loginController, ServerEventController eventController,
      SubscriberStorage subscriberStorage) {
    // Arguments go to the module in the same order as the parameters, and the module method's name
    // differs from this one. A null result makes Dagger's check throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSubscriberRepository(presenceManager, profileDatabase, connection, presenceStorage, loginController, eventController, subscriberStorage));
  }

  @Override
  public PresenceProfileStorage get() {
    // Providers are queried left to right on every call; if one throws, later providers are not
    // asked and the module is not called.
    return provideProfileRepository(storageModule, presenceManagerProvider.get(), profileDatabaseProvider.get(), socketConnectionProvider.get(), presenceStorageProvider.get(), loginControllerProvider.get(), serverEventControllerProvider.get(), subscriberStorageProvider.get());
  }
}
