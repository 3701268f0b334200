/*
 * Dagger factory for LoginController, supplying its connection, acknowledgement factory, Android
 * context and login store. get() reads all four providers on every call and passes the values, in
 * constructor order, to newInstance, so every get() builds a new controller. Two controllers would
 * keep separate request queues, active-request slots, listener registries and cached users while
 * sharing one SharedPreferences file, so each controller's login guards apply only to its own
 * requests.
 */
package com.norverex.android.base.login;

import android.content.Context;

import com.norverex.android.base.connection.ack.AckRequestFactory;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

import auth.LoginStore;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginControllerFactory implements Factory<LoginController> {
  private final Provider<SocketConnection> connectionProvider;

  private final Provider<AckRequestFactory> ackManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<LoginStore> storeProvider;

  public LoginControllerFactory(Provider<SocketConnection> connectionProvider,
      Provider<AckRequestFactory> ackManagerProvider, Provider<Context> contextProvider,
      Provider<LoginStore> storeProvider) {
    this.connectionProvider = connectionProvider;
    this.ackManagerProvider = ackManagerProvider;
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public LoginController get() {
    return newInstance(connectionProvider.get(), ackManagerProvider.get(), contextProvider.get(), storeProvider.get());
  }

  public static LoginControllerFactory create(Provider<SocketConnection> connectionProvider,
      Provider<AckRequestFactory> ackManagerProvider, Provider<Context> contextProvider,
      Provider<LoginStore> storeProvider) {
    return new LoginControllerFactory(connectionProvider, ackManagerProvider, contextProvider, storeProvider);
  }

  public static LoginController newInstance(SocketConnection connection,
      AckRequestFactory ackManager, Context context, LoginStore loginStore) {
    // This compiles only within the login package, because the LoginController constructor is
    // package-private.
    return new LoginController(connection, ackManager, context, loginStore);
  }
}
