/*
 * Dagger factory that assembles a SignInController on demand. get() resolves five values in this
 * order: event controller, session manager, login controller, socket connection, named connection.
 * It passes them to the static provideService, which forwards them to the module and turns a null
 * result into a NullPointerException. The SocketConnection used here is the same type that
 * ConnectionFactory2 produces.
 */
package com.norverex.android.di;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.service.SignInController;
import app.auth.cognito.CognitoSessionManager;
import com.norverex.connection.NamedConnection;
import com.norverex.connection.SocketConnection;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies SignInController from AppModule2.provideServerEventService. It is built from the event
 * controller, the session manager, the login controller and two connections, with nothing cached
 * here.
 */
public final class ServiceFactory implements Factory<SignInController> {
  private final AppModule2 module;

  private final Provider<ServerEventController> serverEventControllerProvider;

  private final Provider<CognitoSessionManager> cognitoSessionManagerProvider;

  private final Provider<LoginController> loginControllerProvider;

  /**
   * A SocketConnection, distinct in type from the NamedConnection below, so the two connection
   * arguments cannot be swapped without a compile error.
   */
  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<NamedConnection> namedConnectionProvider;

  public ServiceFactory(AppModule2 module,
      Provider<ServerEventController> serverEventControllerProvider,
      Provider<CognitoSessionManager> cognitoSessionManagerProvider,
      Provider<LoginController> loginControllerProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<NamedConnection> namedConnectionProvider) {
    this.module = module;
    this.serverEventControllerProvider = serverEventControllerProvider;
    this.cognitoSessionManagerProvider = cognitoSessionManagerProvider;
    this.loginControllerProvider = loginControllerProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.namedConnectionProvider = namedConnectionProvider;
  }

  public static ServiceFactory create(AppModule2 module,
      Provider<ServerEventController> serverEventControllerProvider,
      Provider<CognitoSessionManager> cognitoSessionManagerProvider,
      Provider<LoginController> loginControllerProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<NamedConnection> namedConnectionProvider) {
    return new ServiceFactory(module, serverEventControllerProvider, cognitoSessionManagerProvider, loginControllerProvider, socketConnectionProvider, namedConnectionProvider);
  }

  /**
   * Public and static, so the controller can be built from already-resolved values without a
   * factory. Its parameter order must match both get() and the module call.
   */
  public static SignInController provideService(AppModule2 instance,
      ServerEventController serverEventController,
      CognitoSessionManager cognitoSessionManager, LoginController loginController,
      SocketConnection socketConnection, NamedConnection namedConnection) {
    return Preconditions.checkNotNullFromProvides(instance.provideServerEventService(serverEventController, cognitoSessionManager, loginController, socketConnection, namedConnection));
  }

  @Override
  public SignInController get() {
    // If any provider throws, the providers to its right are not called and no controller is
    // built. For example, a failure resolving the login controller leaves both connection
    // providers untouched.
    return provideService(module, serverEventControllerProvider.get(), cognitoSessionManagerProvider.get(), loginControllerProvider.get(), socketConnectionProvider.get(), namedConnectionProvider.get());
  }
}
