/*
 * Produces an AckRegistry by resolving a SocketPathProvider, a String, an Android Context and a
 * coroutine dispatcher from their providers and passing them to
 * AppModule2.provideConnectionClient. get() fetches all four on each call and forwards them to
 * newInstance, which makes the module call and rejects a null result.
 */
package com.norverex.android.di;

import android.content.Context;
import com.norverex.connection.AckRegistry;
import com.norverex.connection.SocketPathProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConnectionSession_Factory implements Factory<AckRegistry> {
  private final AppModule2 module;

  private final Provider<SocketPathProvider> connectionProvider;

  private final Provider<String> stringProvider;

  private final Provider<Context> contextProvider;

  /**
   * Whatever its name says, this provider yields a CoroutineDispatcher, and that dispatcher
   * becomes the last argument of provideConnectionClient.
   */
  private final Provider<kotlinx.coroutines.CoroutineDispatcher> coroutineScopeProvider;

  public ConnectionSession_Factory(AppModule2 module,
      Provider<SocketPathProvider> connectionProvider, Provider<String> stringProvider,
      Provider<Context> contextProvider, Provider<kotlinx.coroutines.CoroutineDispatcher> coroutineScopeProvider) {
    this.module = module;
    this.connectionProvider = connectionProvider;
    this.stringProvider = stringProvider;
    this.contextProvider = contextProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public AckRegistry get() {
    return newInstance(module, connectionProvider.get(), stringProvider.get(), contextProvider.get(), coroutineScopeProvider.get());
  }

  public static ConnectionSession_Factory create(AppModule2 module,
      Provider connectionProvider, Provider stringProvider,
      Provider contextProvider, Provider coroutineScopeProvider) {
    return new ConnectionSession_Factory(module, connectionProvider, stringProvider, contextProvider, coroutineScopeProvider);
  }

  /**
   * The String from stringProvider arrives here as authority. The arguments are positional, so the
   * order must stay socket path, authority, context, dispatcher to match provideConnectionClient.
   */
  public static AckRegistry newInstance(AppModule2 module, SocketPathProvider socketPathProvider, String authority,
      Context context, kotlinx.coroutines.CoroutineDispatcher coroutineDispatcher) {
    return Preconditions.checkNotNullFromProvides(module.provideConnectionClient(socketPathProvider, authority, context, coroutineDispatcher));
  }
}
