package com.norverex.android.di;

import android.content.Context;
import com.norverex.connection.AckRegistry;
import com.norverex.connection.SocketPathProvider;
import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * Despite its name, this factory yields an AckRegistry built by module.provideConnectionClient,
 * rebuilt on every get().
 */
public final class ConnectionSession_Factory implements e_2<AckRegistry> {
  private final AppModule2 module;

  private final q8.a_2<SocketPathProvider> connectionProvider;

  private final q8.a_2<String> stringProvider;

  private final q8.a_2<Context> contextProvider;

  private final q8.a_2<kotlinx.coroutines.i0_2> coroutineScopeProvider;

  public ConnectionSession_Factory(AppModule2 module,
      q8.a_2<SocketPathProvider> connectionProvider, q8.a_2<String> stringProvider,
      q8.a_2<Context> contextProvider, q8.a_2<kotlinx.coroutines.i0_2> coroutineScopeProvider) {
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
      q8.a_2 connectionProvider, q8.a_2 stringProvider,
      q8.a_2 contextProvider, q8.a_2 coroutineScopeProvider) {
    return new ConnectionSession_Factory(module, connectionProvider, stringProvider, contextProvider, coroutineScopeProvider);
  }

  /**
   * By position, stringProvider supplies authority and coroutineScopeProvider supplies
   * coroutineDispatcher, so swapping those providers changes the client's inputs.
   */
  public static AckRegistry newInstance(AppModule2 module, SocketPathProvider socketPathProvider, String authority,
      Context context, kotlinx.coroutines.i0_2 coroutineDispatcher) {
    return h_2.f(module.provideConnectionClient(socketPathProvider, authority, context, coroutineDispatcher));
  }
}
