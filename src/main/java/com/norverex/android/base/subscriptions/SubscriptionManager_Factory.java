/*
 * Builds GroupMemberListRepo instances for Dagger from six injected providers. The constructor and
 * create only store the providers, and nothing is resolved until get is called. get pulls one
 * value from each provider and passes them to newInstance, which calls the GroupMemberListRepo
 * constructor directly. Each get call therefore constructs a new GroupMemberListRepo, and the
 * factory keeps no instance of its own.
 */
package com.norverex.android.base.subscriptions;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionManager_Factory implements
    Factory<GroupMemberListRepo> {

  private final Provider<ServerEventController> connectionProvider;

  private final Provider<LoginController> loginProvider;

  private final Provider<SocketClient> connectionManagerProvider;

  private final Provider<PresenceProfileStorage> storageProvider;

  private final Provider<GroupListRepo> cacheProvider;

  private final Provider<CoroutineScopeProvider> settingsProvider;

  public SubscriptionManager_Factory(
      Provider<ServerEventController> connectionProvider,
      Provider<LoginController> loginProvider,
      Provider<SocketClient> connectionManagerProvider,
      Provider<PresenceProfileStorage> storageProvider,
      Provider<GroupListRepo> cacheProvider,
      Provider<CoroutineScopeProvider> settingsProvider) {
    this.connectionProvider = connectionProvider;
    this.loginProvider = loginProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.storageProvider = storageProvider;
    this.cacheProvider = cacheProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Each provider is asked for its value at call time, so whether a dependency is shared or new is
   * decided by that provider, not here. Every parameter has a different type, so passing the
   * values in the wrong order fails to compile instead of silently swapping dependencies.
   */
  @Override
  public GroupMemberListRepo get() {
    return newInstance(connectionProvider.get(), loginProvider.get(), connectionManagerProvider.get(), storageProvider.get(), cacheProvider.get(), settingsProvider.get());
  }

  /**
   * Static counterpart of the constructor; it stores the same six providers and resolves none of
   * them.
   */
  public static SubscriptionManager_Factory create(
      Provider<ServerEventController> connectionProvider,
      Provider<LoginController> loginProvider,
      Provider<SocketClient> connectionManagerProvider,
      Provider<PresenceProfileStorage> storageProvider,
      Provider<GroupListRepo> cacheProvider,
      Provider<CoroutineScopeProvider> settingsProvider) {
    return new SubscriptionManager_Factory(connectionProvider, loginProvider, connectionManagerProvider, storageProvider, cacheProvider, settingsProvider);
  }

  /**
   * Lets a caller that already holds resolved dependencies build the repo without any providers;
   * get goes through this method, so both paths build the object the same way.
   */
  public static GroupMemberListRepo newInstance(ServerEventController connection,
      LoginController loginController, SocketClient socketClient,
      PresenceProfileStorage storage, GroupListRepo groupListRepo,
      CoroutineScopeProvider scopeProvider) {
    return new GroupMemberListRepo(connection, loginController, socketClient, storage, groupListRepo, scopeProvider);
  }
}
