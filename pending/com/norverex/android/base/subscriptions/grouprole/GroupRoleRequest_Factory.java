package com.norverex.android.base.subscriptions.grouprole;

import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

import q8.a_2;

/**
 * Produces GroupRoleSubscriberUnassignInteractorImpl instances. Nothing is cached, so each get()
 * call constructs a new one.
 */
public final class GroupRoleRequest_Factory implements
    Factory<GroupRoleSubscriberUnassignInteractorImpl> {

  private final a_2<SocketClient> socketClientProvider;

  public GroupRoleRequest_Factory(a_2<SocketClient> socketClientProvider) {
    this.socketClientProvider = socketClientProvider;
  }

  @Override
  public GroupRoleSubscriberUnassignInteractorImpl get() {
    return newInstance(socketClientProvider.get());
  }

  public static GroupRoleRequest_Factory create(a_2<SocketClient> socketClientProvider) {
    return new GroupRoleRequest_Factory(socketClientProvider);
  }

  public static GroupRoleSubscriberUnassignInteractorImpl newInstance(SocketClient socketClient) {
    return new GroupRoleSubscriberUnassignInteractorImpl(socketClient);
  }
}
