/*
 * Dagger factory that produces a SocketConnection from six collaborators: a socket path source, an
 * authority string, a connection manager, a connectivity monitor factory, a timeout scheduler and
 * a state query. get() pulls one value from each provider and hands them, in that order, to the
 * static provideConnection. That method calls the module and rejects a null result. The module and
 * providers are final and set once in the constructor, so repeated get() calls differ only in what
 * the providers and the module return. The SocketConnection produced here is the type that
 * ConnectionWrapperFactory and ServiceFactory consume.
 */
package com.norverex.android.di;

import com.norverex.connection.ConnectionManager;
import com.norverex.connection.SocketConnection;
import com.norverex.connection.SocketPathProvider;
import com.norverex.connection.StateQuery;
import com.norverex.connection.TimeoutScheduler;
import com.norverex.android.base.connection.ConnectivityMonitorFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the SocketConnection from AppModule2.provideWebSocketConnector. Every get() resolves six
 * dependencies and calls the module again, with no caching in this class.
 */
public final class ConnectionFactory2 implements Factory<SocketConnection> {
  private final AppModule2 module;

  private final Provider<SocketPathProvider> socketPathProvider;

  /**
   * The only String dependency here. Whatever String the graph binds for it becomes the module's
   * second argument, and its type alone cannot tell a reader which value that is.
   */
  private final Provider<String> authorityProvider;

  private final Provider<ConnectionManager> connectionManagerProvider;

  private final Provider<ConnectivityMonitorFactory> connectivityMonitorProvider;

  private final Provider<TimeoutScheduler> timeoutSchedulerProvider;

  private final Provider<StateQuery> stateQueryProvider;

  public ConnectionFactory2(AppModule2 module, Provider<SocketPathProvider> socketPathProvider,
      Provider<String> authorityProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<ConnectivityMonitorFactory> connectivityMonitorProvider,
      Provider<TimeoutScheduler> timeoutSchedulerProvider,
      Provider<StateQuery> stateQueryProvider) {
    this.module = module;
    this.socketPathProvider = socketPathProvider;
    this.authorityProvider = authorityProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.timeoutSchedulerProvider = timeoutSchedulerProvider;
    this.stateQueryProvider = stateQueryProvider;
  }

  public static ConnectionFactory2 create(AppModule2 module,
      Provider<SocketPathProvider> socketPathProvider, Provider<String> authorityProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<ConnectivityMonitorFactory> connectivityMonitorProvider,
      Provider<TimeoutScheduler> timeoutSchedulerProvider,
      Provider<StateQuery> stateQueryProvider) {
    return new ConnectionFactory2(module, socketPathProvider, authorityProvider, connectionManagerProvider, connectivityMonitorProvider, timeoutSchedulerProvider, stateQueryProvider);
  }

  /**
   * Public and static, so the module call can be made with already-resolved values. A null
   * returned by the module becomes a NullPointerException.
   */
  public static SocketConnection provideConnection(AppModule2 instance,
      SocketPathProvider socketPathProvider, String authority, ConnectionManager connectionManager,
      ConnectivityMonitorFactory connectivityMonitor, TimeoutScheduler timeoutScheduler,
      StateQuery stateQuery) {
    return Preconditions.checkNotNullFromProvides(instance.provideWebSocketConnector(socketPathProvider, authority, connectionManager, connectivityMonitor, timeoutScheduler, stateQuery));
  }

  @Override
  public SocketConnection get() {
    // Providers are queried left to right, socket path first and state query last. A provider that
    // throws stops the call before the module is reached.
    return provideConnection(module, socketPathProvider.get(), authorityProvider.get(), connectionManagerProvider.get(), connectivityMonitorProvider.get(), timeoutSchedulerProvider.get(), stateQueryProvider.get());
  }
}
