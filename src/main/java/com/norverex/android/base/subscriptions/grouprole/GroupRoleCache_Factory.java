/*
 * Supplies GroupRoleSubscriberAssignInteractorImpl instances to Dagger: it holds a single
 * SocketClient provider and, on each get, resolves it and builds a new interactor through
 * newInstance.
 */
package com.norverex.android.base.subscriptions.grouprole;

import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupRoleCache_Factory implements
    Factory<GroupRoleSubscriberAssignInteractorImpl> {

  private final Provider<SocketClient> socketClientProvider;

  public GroupRoleCache_Factory(Provider<SocketClient> socketClientProvider) {
    this.socketClientProvider = socketClientProvider;
  }

  @Override
  public GroupRoleSubscriberAssignInteractorImpl get() {
    // A new interactor is built on every call; the client comes from the provider at that moment.
    return newInstance(socketClientProvider.get());
  }

  public static GroupRoleCache_Factory create(Provider<SocketClient> socketClientProvider) {
    return new GroupRoleCache_Factory(socketClientProvider);
  }

  public static GroupRoleSubscriberAssignInteractorImpl newInstance(SocketClient socketClient) {
    return new GroupRoleSubscriberAssignInteractorImpl(socketClient);
  }
}
