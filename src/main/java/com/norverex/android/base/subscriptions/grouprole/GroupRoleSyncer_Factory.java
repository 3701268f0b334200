package com.norverex.android.base.subscriptions.grouprole;

import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Returns a GetGroupRoleProfilesInteractorImpl. Every get() call builds another one around the
 * socket client it reads.
 */
public final class GroupRoleSyncer_Factory implements
    Factory<GetGroupRoleProfilesInteractorImpl> {

  private final Provider<SocketClient> socketClientProvider;

  public GroupRoleSyncer_Factory(Provider<SocketClient> socketClientProvider) {
    this.socketClientProvider = socketClientProvider;
  }

  @Override
  public GetGroupRoleProfilesInteractorImpl get() {
    return newInstance(socketClientProvider.get());
  }

  public static GroupRoleSyncer_Factory create(Provider<SocketClient> socketClientProvider) {
    return new GroupRoleSyncer_Factory(socketClientProvider);
  }

  public static GetGroupRoleProfilesInteractorImpl newInstance(SocketClient socketClient) {
    return new GetGroupRoleProfilesInteractorImpl(socketClient);
  }
}
