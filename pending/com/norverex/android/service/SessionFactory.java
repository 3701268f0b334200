package com.norverex.android.service;

import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;
import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Each get() builds a new RemoteConfig. The first constructor argument comes from settingsProvider
 * and the second from scopeProvider.
 */
public final class SessionFactory implements Factory<RemoteConfig> {
  private final a_2<CoroutineScopeProvider> settingsProvider;

  private final a_2<i0_2> scopeProvider;

  public SessionFactory(a_2<CoroutineScopeProvider> settingsProvider,
      a_2<i0_2> scopeProvider) {
    this.settingsProvider = settingsProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public RemoteConfig get() {
    return newInstance(settingsProvider.get(), scopeProvider.get());
  }

  public static SessionFactory create(a_2 settingsProvider,
      a_2 scopeProvider) {
    return new SessionFactory(settingsProvider, scopeProvider);
  }

  public static RemoteConfig newInstance(CoroutineScopeProvider settings,
      i0_2 scope) {
    return new RemoteConfig(settings, scope);
  }
}
