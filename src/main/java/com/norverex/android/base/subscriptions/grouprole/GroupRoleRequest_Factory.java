package com.norverex.android.base.subscriptions.grouprole;

import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Produces GroupRoleSubscriberUnassignInteractorImpl instances. Nothing is cached, so each get()
 * call constructs a new one.
 */
public final class GroupRoleRequest_Factory implements
    Factory<GroupRoleSubscriberUnassignInteractorImpl> {

  private final Provider<SocketClient> socketClientProvider;

  public GroupRoleRequest_Factory(Provider<SocketClient> socketClientProvider) {
    this.socketClientProvider = socketClientProvider;
  }

  @Override
  public GroupRoleSubscriberUnassignInteractorImpl get() {
    return newInstance(socketClientProvider.get());
  }

  public static GroupRoleRequest_Factory create(Provider<SocketClient> socketClientProvider) {
    return new GroupRoleRequest_Factory(socketClientProvider);
  }

  public static GroupRoleSubscriberUnassignInteractorImpl newInstance(SocketClient socketClient) {
    return new GroupRoleSubscriberUnassignInteractorImpl(socketClient);
  }
}
