/*
 * Builds SubscriberStorage objects for Dagger from three providers: one for SocketConnection, one
 * for AckRegistry and one for PresenceManager. get() reads each provider once and hands the values
 * to newInstance, which calls the constructor directly. create is a static shortcut to the
 * constructor.
 */
package com.norverex.android.base.profiles.storage.server;

import com.norverex.android.base.profiles.storage.persistence.PresenceManager;
import com.norverex.connection.AckRegistry;
import com.norverex.connection.SocketConnection;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ServerProfileStoreFactory implements Factory<SubscriberStorage> {
  private final Provider connectionProvider;

  private final Provider sessionProvider;

  private final Provider storeProvider;

  public ServerProfileStoreFactory(Provider<SocketConnection> connectionProvider, Provider<AckRegistry> sessionProvider, Provider<PresenceManager> storeProvider) {
    this.connectionProvider = connectionProvider;
    this.sessionProvider = sessionProvider;
    this.storeProvider = storeProvider;
  }

  public static ServerProfileStoreFactory create(Provider connectionProvider,
      Provider sessionProvider, Provider storeProvider) {
    return new ServerProfileStoreFactory(connectionProvider, sessionProvider, storeProvider);
  }

  public static SubscriberStorage newInstance(SocketConnection connection, AckRegistry session,
      PresenceManager store) {
    return new SubscriberStorage(connection, session, store);
  }

  @Override
  public SubscriberStorage get() {
    // The fields are raw Providers, so a provider bound to the wrong type only fails here with a
    // ClassCastException. Whether repeated calls share objects depends on each provider's own
    // binding.
    return newInstance((SocketConnection) connectionProvider.get(), (AckRegistry) sessionProvider.get(), (PresenceManager) storeProvider.get());
  }
}
