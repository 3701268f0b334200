/*
 * Wraps AppModule2 so Dagger can obtain a TimeoutScheduler. get() takes a fresh
 * CoroutineScopeProvider from its provider and forwards it through the static provideConnection,
 * which calls the module's provideConnectionMonitor.
 */
package com.norverex.android.di;

import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.connection.TimeoutScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a TimeoutScheduler through AppModule2.provideConnection, given a CoroutineScopeProvider.
 */
public final class ConnectionFactory3 implements Factory<TimeoutScheduler> {
  private final AppModule2 appModule;

  private final Provider<CoroutineScopeProvider> scopeProvider;

  public ConnectionFactory3(AppModule2 appModule, Provider<CoroutineScopeProvider> scopeProvider) {
    this.appModule = appModule;
    this.scopeProvider = scopeProvider;
  }

  public static ConnectionFactory3 create(AppModule2 appModule,
      Provider<CoroutineScopeProvider> scopeProvider) {
    return new ConnectionFactory3(appModule, scopeProvider);
  }

  public static TimeoutScheduler provideConnection(AppModule2 instance,
      CoroutineScopeProvider scopeProvider) {
    // The module method's name differs from this one; a null return makes Dagger's check throw
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideConnectionMonitor(scopeProvider));
  }

  @Override
  public TimeoutScheduler get() {
    // No result is cached, so each call runs the module method again.
    return provideConnection(appModule, scopeProvider.get());
  }
}
