/*
 * Builds LoggedInUserImpl, despite the factory's name, from nine injected providers. Each get()
 * asks every provider for a value, in constructor parameter order, and passes the results to a new
 * LoggedInUserImpl. Nothing is cached here, so any sharing of dependencies between instances comes
 * from the providers themselves. create only wraps the providers without calling them, while
 * newInstance builds from values that are already resolved.
 */
package com.norverex.android.base.profiles;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.login.MutableLoginIdentity;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.profiles.storage.persistence.PresenceManager;
import com.norverex.android.base.util.ConnectionStateHolder;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

public final class ProfileManager_Factory implements Factory<LoggedInUserImpl> {
  /**
   * Field names do not follow their types: this one supplies a LoginController,
   * connectionManagerProvider a ServerEventController, and settingsStoreProvider a
   * ConnectionStateHolder.
   */
  private final Provider<LoginController> loginManagerProvider;

  private final Provider<ServerEventController> connectionManagerProvider;

  private final Provider<SocketClient> connectionClientProvider;

  private final Provider<PresenceManager> profilePersistenceProvider;

  private final Provider<PresenceProfileStorage> profileRepositoryProvider;

  /**
   * Supplies the ConnectionStateHolder that LoggedInUserImpl receives as its settingsStore
   * argument.
   */
  private final Provider<ConnectionStateHolder> settingsStoreProvider;

  private final Provider<MutableLoginIdentity> loginSessionProvider;

  private final Provider<CoroutineScopeProvider> appScopeProvider;

  /**
   * Supplies the CoroutineDispatcher passed as the last constructor argument.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  /**
   * Stores the providers only; none of them is called until get().
   */
  public ProfileManager_Factory(Provider<LoginController> loginManagerProvider,
      Provider<ServerEventController> connectionManagerProvider,
      Provider<SocketClient> connectionClientProvider,
      Provider<PresenceManager> profilePersistenceProvider,
      Provider<PresenceProfileStorage> profileRepositoryProvider,
      Provider<ConnectionStateHolder> settingsStoreProvider,
      Provider<MutableLoginIdentity> loginSessionProvider,
      Provider<CoroutineScopeProvider> appScopeProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.loginManagerProvider = loginManagerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.connectionClientProvider = connectionClientProvider;
    this.profilePersistenceProvider = profilePersistenceProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.loginSessionProvider = loginSessionProvider;
    this.appScopeProvider = appScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public LoggedInUserImpl get() {
    // Each call builds a new LoggedInUserImpl, and a provider that throws ends the call before
    // anything is constructed.
    return newInstance(loginManagerProvider.get(), connectionManagerProvider.get(), connectionClientProvider.get(), profilePersistenceProvider.get(), profileRepositoryProvider.get(), settingsStoreProvider.get(), loginSessionProvider.get(), appScopeProvider.get(), dispatcherProvider.get());
  }

  /**
   * Static entry point taking the same nine providers in the same order as the constructor.
   */
  public static ProfileManager_Factory create(Provider<LoginController> loginManagerProvider,
      Provider<ServerEventController> connectionManagerProvider,
      Provider<SocketClient> connectionClientProvider,
      Provider<PresenceManager> profilePersistenceProvider,
      Provider<PresenceProfileStorage> profileRepositoryProvider,
      Provider<ConnectionStateHolder> settingsStoreProvider,
      Provider<MutableLoginIdentity> loginSessionProvider,
      Provider<CoroutineScopeProvider> appScopeProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new ProfileManager_Factory(loginManagerProvider, connectionManagerProvider, connectionClientProvider, profilePersistenceProvider, profileRepositoryProvider, settingsStoreProvider, loginSessionProvider, appScopeProvider, dispatcherProvider);
  }

  /**
   * Bypasses the providers and hands the given values to LoggedInUserImpl in the order received.
   */
  public static LoggedInUserImpl newInstance(LoginController loginManager,
      ServerEventController connectionManager, SocketClient connectionClient,
      PresenceManager profilePersistence, PresenceProfileStorage profileRepository,
      ConnectionStateHolder settingsStore, MutableLoginIdentity loginSession,
      CoroutineScopeProvider appScope, CoroutineDispatcher dispatcher) {
    return new LoggedInUserImpl(loginManager, connectionManager, connectionClient, profilePersistence, profileRepository, settingsStore, loginSession, appScope, dispatcher);
  }
}
