/*
 * Dagger factory that builds a new RemoteConfig on every get() from a CoroutineScopeProvider and a
 * CoroutineDispatcher, through newInstance.
 */
package com.norverex.android.service;

import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class SessionFactory implements Factory<RemoteConfig> {
  /**
   * The names are swapped relative to the types: settingsProvider yields the
   * CoroutineScopeProvider, and scopeProvider yields the dispatcher.
   */
  private final Provider<CoroutineScopeProvider> settingsProvider;

  private final Provider<CoroutineDispatcher> scopeProvider;

  public SessionFactory(Provider<CoroutineScopeProvider> settingsProvider,
      Provider<CoroutineDispatcher> scopeProvider) {
    this.settingsProvider = settingsProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public RemoteConfig get() {
    return newInstance(settingsProvider.get(), scopeProvider.get());
  }

  public static SessionFactory create(Provider settingsProvider,
      Provider scopeProvider) {
    return new SessionFactory(settingsProvider, scopeProvider);
  }

  public static RemoteConfig newInstance(CoroutineScopeProvider settings,
      CoroutineDispatcher scope) {
    return new RemoteConfig(settings, scope);
  }
}
