/*
 * Dagger factory that builds a PresenceManager from a LoginController and a SocketClient taken
 * from their providers.
 */
package com.norverex.android.base.profiles.storage.persistence;

import com.norverex.android.base.login.LoginController;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProfileStoreFactory implements Factory<PresenceManager> {
   private final Provider<LoginController> loginProvider;

   private final Provider<SocketClient> connectionProvider;

   public ProfileStoreFactory(Provider<LoginController> loginProvider,
      Provider<SocketClient> connectionProvider) {
      this.loginProvider = loginProvider;
      this.connectionProvider = connectionProvider;
   }

   @Override
   public PresenceManager get() {
      // Both providers are queried on every call and a new PresenceManager is built each time; the
      // factory keeps no instance.
      return newInstance(loginProvider.get(), connectionProvider.get());
   }

   public static ProfileStoreFactory create(Provider<LoginController> loginProvider,
      Provider<SocketClient> connectionProvider) {
      return new ProfileStoreFactory(loginProvider, connectionProvider);
   }

   /**
    * Builds the same object without a factory, from dependencies passed in directly.
    */
   public static PresenceManager newInstance(LoginController login, SocketClient connection) {
      return new PresenceManager(login, connection);
   }
}
