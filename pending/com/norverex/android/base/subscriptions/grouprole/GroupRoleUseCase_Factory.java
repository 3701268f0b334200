package com.norverex.android.base.subscriptions.grouprole;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Builds GetGroupRoleSubscribersInteractorImpl from four dependencies, with a new instance on
 * every get() call.
 */
public final class GroupRoleUseCase_Factory implements
    Factory<GetGroupRoleSubscribersInteractorImpl> {

  private final a_2<SocketClient> socketClientProvider;

  private final a_2<ServerEventController> serverEventControllerProvider;

  private final a_2<PresenceProfileStorage> presenceProfileStorageProvider;

  private final a_2<i0_2> ioDispatcherProvider;

  public GroupRoleUseCase_Factory(a_2<SocketClient> socketClientProvider,
      a_2<ServerEventController> serverEventControllerProvider,
      a_2<PresenceProfileStorage> presenceProfileStorageProvider,
      a_2<i0_2> ioDispatcherProvider) {
    this.socketClientProvider = socketClientProvider;
    this.serverEventControllerProvider = serverEventControllerProvider;
    this.presenceProfileStorageProvider = presenceProfileStorageProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public GetGroupRoleSubscribersInteractorImpl get() {
    // Argument order follows the constructor: socket client, server event controller, presence
    // storage, then the i0_2 dispatcher.
    return newInstance(socketClientProvider.get(), serverEventControllerProvider.get(), presenceProfileStorageProvider.get(), ioDispatcherProvider.get());
  }

  public static GroupRoleUseCase_Factory create(a_2<SocketClient> socketClientProvider,
      a_2<ServerEventController> serverEventControllerProvider,
      a_2<PresenceProfileStorage> presenceProfileStorageProvider,
      a_2<i0_2> ioDispatcherProvider) {
    return new GroupRoleUseCase_Factory(socketClientProvider, serverEventControllerProvider, presenceProfileStorageProvider, ioDispatcherProvider);
  }

  /**
   * Static path for callers that already hold all four dependencies. It never touches the held
   * fields.
   */
  public static GetGroupRoleSubscribersInteractorImpl newInstance(SocketClient socketClient,
      ServerEventController serverEventController,
      PresenceProfileStorage presenceProfileStorage, i0_2 ioDispatcher) {
    return new GetGroupRoleSubscribersInteractorImpl(socketClient, serverEventController, presenceProfileStorage, ioDispatcher);
  }
}
