/*
 * Builds GetGroupRoleSubscribersInteractorImpl for Dagger from four providers: a socket client, a
 * server event controller, presence profile storage and an IO dispatcher. The constructor and
 * create only store the providers. Each get resolves all four at call time and passes them to
 * newInstance, which calls the interactor constructor directly. Every get therefore produces a new
 * interactor, while each dependency is shared or fresh according to its own provider.
 */
package com.norverex.android.base.subscriptions.grouprole;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class GroupRoleUseCase_Factory implements
    Factory<GetGroupRoleSubscribersInteractorImpl> {

  private final Provider<SocketClient> socketClientProvider;

  private final Provider<ServerEventController> serverEventControllerProvider;

  private final Provider<PresenceProfileStorage> presenceProfileStorageProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
  public GroupRoleUseCase_Factory(Provider<SocketClient> socketClientProvider,
      Provider<ServerEventController> serverEventControllerProvider,
      Provider<PresenceProfileStorage> presenceProfileStorageProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.socketClientProvider = socketClientProvider;
    this.serverEventControllerProvider = serverEventControllerProvider;
    this.presenceProfileStorageProvider = presenceProfileStorageProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public GetGroupRoleSubscribersInteractorImpl get() {
    // Argument order follows the constructor: socket client, server event controller, presence
    // storage, then the CoroutineDispatcher dispatcher.
    return newInstance(socketClientProvider.get(), serverEventControllerProvider.get(), presenceProfileStorageProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Static counterpart of the constructor with the same four providers in the same order.
   */
  public static GroupRoleUseCase_Factory create(Provider<SocketClient> socketClientProvider,
      Provider<ServerEventController> serverEventControllerProvider,
      Provider<PresenceProfileStorage> presenceProfileStorageProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new GroupRoleUseCase_Factory(socketClientProvider, serverEventControllerProvider, presenceProfileStorageProvider, ioDispatcherProvider);
  }

  /**
   * Builds the interactor from already resolved dependencies; every parameter has a different
   * type, so a misordered call fails to compile.
   */
  public static GetGroupRoleSubscribersInteractorImpl newInstance(SocketClient socketClient,
      ServerEventController serverEventController,
      PresenceProfileStorage presenceProfileStorage, CoroutineDispatcher ioDispatcher) {
    return new GetGroupRoleSubscribersInteractorImpl(socketClient, serverEventController, presenceProfileStorage, ioDispatcher);
  }
}
