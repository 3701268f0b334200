package com.norverex.android.di;

import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.connection.TimeoutScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a TimeoutScheduler through AppModule.provideConnection, given a CoroutineScopeProvider.
 */
public final class ConnectionFactory3 implements Factory<TimeoutScheduler> {
  private final AppModule appModule;

  private final q8.a_2<CoroutineScopeProvider> scopeProvider;

  public ConnectionFactory3(AppModule appModule, q8.a_2<CoroutineScopeProvider> scopeProvider) {
    this.appModule = appModule;
    this.scopeProvider = scopeProvider;
  }

  public static ConnectionFactory3 create(AppModule appModule,
      q8.a_2<CoroutineScopeProvider> scopeProvider) {
    return new ConnectionFactory3(appModule, scopeProvider);
  }

  public static TimeoutScheduler provideConnection(AppModule instance,
      CoroutineScopeProvider scopeProvider) {
    return Preconditions.f(instance.provideConnection(scopeProvider));
  }

  @Override
  public TimeoutScheduler get() {
    // The scope provider is fetched on each call, and this factory carries no scheduler over
    // between calls.
    return provideConnection(appModule, scopeProvider.get());
  }
}
