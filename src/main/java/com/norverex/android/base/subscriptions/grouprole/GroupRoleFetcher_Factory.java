/*
 * Supplies GetGroupRoleSubscriberSummaryInteractorImpl instances to Dagger: it keeps one
 * SocketClient provider and, on each get, resolves it and constructs a new interactor through
 * newInstance.
 */
package com.norverex.android.base.subscriptions.grouprole;

import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupRoleFetcher_Factory implements
    Factory<GetGroupRoleSubscriberSummaryInteractorImpl> {

  private final Provider<SocketClient> socketClientProvider;

  public GroupRoleFetcher_Factory(Provider<SocketClient> socketClientProvider) {
    this.socketClientProvider = socketClientProvider;
  }

  @Override
  public GetGroupRoleSubscriberSummaryInteractorImpl get() {
    // Constructs a new interactor on every call, using whichever client the provider returns at
    // that moment.
    return newInstance(socketClientProvider.get());
  }

  public static GroupRoleFetcher_Factory create(Provider<SocketClient> socketClientProvider) {
    return new GroupRoleFetcher_Factory(socketClientProvider);
  }

  public static GetGroupRoleSubscriberSummaryInteractorImpl newInstance(
      SocketClient socketClient) {
    return new GetGroupRoleSubscriberSummaryInteractorImpl(socketClient);
  }
}
