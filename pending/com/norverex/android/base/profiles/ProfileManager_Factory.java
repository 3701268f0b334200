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

import kotlinx.coroutines.i0_2;

/**
 * Builds LoggedInUserImpl from nine providers. Field names do not follow the provided types, so go
 * by the types. Each get() resolves every provider and creates a new instance, with nothing cached
 * between calls.
 */
public final class ProfileManager_Factory implements Factory<LoggedInUserImpl> {
  private final q8.a_2<LoginController> loginManagerProvider;

  private final q8.a_2<ServerEventController> connectionManagerProvider;

  private final q8.a_2<SocketClient> connectionClientProvider;

  private final q8.a_2<PresenceManager> profilePersistenceProvider;

  private final q8.a_2<PresenceProfileStorage> profileRepositoryProvider;

  private final q8.a_2<ConnectionStateHolder> settingsStoreProvider;

  private final q8.a_2<MutableLoginIdentity> loginSessionProvider;

  private final q8.a_2<CoroutineScopeProvider> appScopeProvider;

  private final q8.a_2<i0_2> dispatcherProvider;

  /**
   * Only stores the providers. Nothing is resolved until get() is called.
   */
  public ProfileManager_Factory(q8.a_2<LoginController> loginManagerProvider,
      q8.a_2<ServerEventController> connectionManagerProvider,
      q8.a_2<SocketClient> connectionClientProvider,
      q8.a_2<PresenceManager> profilePersistenceProvider,
      q8.a_2<PresenceProfileStorage> profileRepositoryProvider,
      q8.a_2<ConnectionStateHolder> settingsStoreProvider,
      q8.a_2<MutableLoginIdentity> loginSessionProvider,
      q8.a_2<CoroutineScopeProvider> appScopeProvider,
      q8.a_2<i0_2> dispatcherProvider) {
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
    // The argument order must match the newInstance parameters. Each provider type is distinct, so
    // a swap fails to compile rather than passing the wrong dependency.
    return newInstance(loginManagerProvider.get(), connectionManagerProvider.get(), connectionClientProvider.get(), profilePersistenceProvider.get(), profileRepositoryProvider.get(), settingsStoreProvider.get(), loginSessionProvider.get(), appScopeProvider.get(), dispatcherProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the providers in the same order.
   */
  public static ProfileManager_Factory create(q8.a_2<LoginController> loginManagerProvider,
      q8.a_2<ServerEventController> connectionManagerProvider,
      q8.a_2<SocketClient> connectionClientProvider,
      q8.a_2<PresenceManager> profilePersistenceProvider,
      q8.a_2<PresenceProfileStorage> profileRepositoryProvider,
      q8.a_2<ConnectionStateHolder> settingsStoreProvider,
      q8.a_2<MutableLoginIdentity> loginSessionProvider,
      q8.a_2<CoroutineScopeProvider> appScopeProvider,
      q8.a_2<i0_2> dispatcherProvider) {
    return new ProfileManager_Factory(loginManagerProvider, connectionManagerProvider, connectionClientProvider, profilePersistenceProvider, profileRepositoryProvider, settingsStoreProvider, loginSessionProvider, appScopeProvider, dispatcherProvider);
  }

  /**
   * Passes the arguments straight through in the order LoggedInUserImpl's constructor declares
   * them.
   */
  public static LoggedInUserImpl newInstance(LoginController loginManager,
      ServerEventController connectionManager, SocketClient connectionClient,
      PresenceManager profilePersistence, PresenceProfileStorage profileRepository,
      ConnectionStateHolder settingsStore, MutableLoginIdentity loginSession,
      CoroutineScopeProvider appScope, i0_2 dispatcher) {
    return new LoggedInUserImpl(loginManager, connectionManager, connectionClient, profilePersistence, profileRepository, settingsStore, loginSession, appScope, dispatcher);
  }
}
