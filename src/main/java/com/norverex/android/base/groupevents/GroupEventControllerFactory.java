/*
 * Dagger factory that builds a GroupEventServiceImpl from a SocketConnection and a
 * LoginController. get() pulls one value from each provider at call time and hands both to
 * newInstance, which calls the constructor directly, so every get() call yields a new service
 * object. create only wraps the two providers, and newInstance is the path to use when both
 * dependencies are already in hand.
 */
package com.norverex.android.base.groupevents;

import com.norverex.android.base.login.LoginController;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GroupEventControllerFactory implements Factory<GroupEventServiceImpl> {
  private final Provider<SocketConnection> connectionProvider;

  private final Provider<LoginController> loginProvider;

  public GroupEventControllerFactory(Provider<SocketConnection> connectionProvider,
      Provider<LoginController> loginProvider) {
    this.connectionProvider = connectionProvider;
    this.loginProvider = loginProvider;
  }

  @Override
  public GroupEventServiceImpl get() {
    return newInstance(connectionProvider.get(), loginProvider.get());
  }

  public static GroupEventControllerFactory create(Provider<SocketConnection> connectionProvider,
      Provider<LoginController> loginProvider) {
    return new GroupEventControllerFactory(connectionProvider, loginProvider);
  }

  public static GroupEventServiceImpl newInstance(SocketConnection connection,
      LoginController login) {
    return new GroupEventServiceImpl(connection, login);
  }
}
