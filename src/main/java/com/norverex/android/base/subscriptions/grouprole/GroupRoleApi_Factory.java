/*
 * Supplies GetGroupRoleInteractorImpl instances to Dagger by keeping one SocketClient provider
 * and, on each get, resolving it and constructing a new interactor through newInstance.
 */
package com.norverex.android.base.subscriptions.grouprole;

import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupRoleApi_Factory implements Factory<GetGroupRoleInteractorImpl> {
  private final Provider<SocketClient> socketClientProvider;

  public GroupRoleApi_Factory(Provider<SocketClient> socketClientProvider) {
    this.socketClientProvider = socketClientProvider;
  }

  @Override
  public GetGroupRoleInteractorImpl get() {
    // The socket client is resolved on every call, so instances share a client only if the
    // provider returns the same one.
    return newInstance(socketClientProvider.get());
  }

  public static GroupRoleApi_Factory create(Provider<SocketClient> socketClientProvider) {
    return new GroupRoleApi_Factory(socketClientProvider);
  }

  public static GetGroupRoleInteractorImpl newInstance(SocketClient socketClient) {
    return new GetGroupRoleInteractorImpl(socketClient);
  }
}
