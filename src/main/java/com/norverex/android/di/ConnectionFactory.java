/*
 * Dagger factory for SocketPathProvider: each get() pulls five dependencies from their providers
 * and passes them, together with the module, to provideConnectionPathProvider, returning its
 * non-null result. The constructor and create() only store the providers, so nothing is fetched
 * until get() runs.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.connection.TokenStore;
import com.norverex.connection.SocketPathProvider;

public final class ConnectionFactory implements dagger.internal.Factory<SocketPathProvider> {
  private final com.norverex.android.di.AppModule2 module;

  /**
   * Supplies the NorverexApplication, the first argument to provideConnectionPathProvider.
   */
  private final javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider;

  private final javax.inject.Provider<com.norverex.android.base.connection.TokenStore> connectionWrapperProvider;

  /**
   * Provider of deviceinfo.Clock2, passed as the session argument, third after the application and
   * the TokenStore.
   */
  private final javax.inject.Provider<deviceinfo.Clock2> sessionProvider;

  private final javax.inject.Provider<deviceinfo.FileStore> dataStoreProvider;

  /**
   * Provider of deviceinfo.ContextServices, passed last as the listener argument.
   */
  private final javax.inject.Provider<deviceinfo.ContextServices> listenerProvider;

  public ConnectionFactory(
      com.norverex.android.di.AppModule2 module,
      javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider,
      javax.inject.Provider<com.norverex.android.base.connection.TokenStore> connectionWrapperProvider,
      javax.inject.Provider<deviceinfo.Clock2> sessionProvider,
      javax.inject.Provider<deviceinfo.FileStore> dataStoreProvider,
      javax.inject.Provider<deviceinfo.ContextServices> listenerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.connectionWrapperProvider = connectionWrapperProvider;
    this.sessionProvider = sessionProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.listenerProvider = listenerProvider;
  }

  public static ConnectionFactory create(
      com.norverex.android.di.AppModule2 module,
      javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider,
      javax.inject.Provider<com.norverex.android.base.connection.TokenStore> connectionWrapperProvider,
      javax.inject.Provider<deviceinfo.Clock2> sessionProvider,
      javax.inject.Provider<deviceinfo.FileStore> dataStoreProvider,
      javax.inject.Provider<deviceinfo.ContextServices> listenerProvider) {
    return new ConnectionFactory(module, applicationProvider, connectionWrapperProvider, sessionProvider, dataStoreProvider, listenerProvider);
  }

  /**
   * Arguments go to provideConnectionPathProvider in exactly this order; a null result throws
   * through checkNotNullFromProvides instead of being returned.
   */
  public static SocketPathProvider provideConnection(com.norverex.android.di.AppModule2 instance,
      NorverexApplication application, TokenStore connectionWrapper, deviceinfo.Clock2 session,
      deviceinfo.FileStore dataStore, deviceinfo.ContextServices listener) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideConnectionPathProvider(application, connectionWrapper, session, dataStore, listener));
  }

  @Override
  public SocketPathProvider get() {
    // All five providers are called on every get(), left to right in field order, before the
    // module method runs; no result is cached.
    return provideConnection(module, applicationProvider.get(), connectionWrapperProvider.get(), sessionProvider.get(), dataStoreProvider.get(), listenerProvider.get());
  }
}
