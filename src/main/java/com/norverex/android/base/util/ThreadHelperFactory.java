package com.norverex.android.base.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The graph's factory for the connection state holder: each get() builds a new one.
 */
public final class ThreadHelperFactory implements Factory<ConnectionStateHolder> {
  private final Provider<Context> appContextProvider;

  public ThreadHelperFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static ThreadHelperFactory create(Provider<Context> appContextProvider) {
    return new ThreadHelperFactory(appContextProvider);
  }

  @Override
  public ConnectionStateHolder get() {
    return new ConnectionStateHolder(appContextProvider.get());
  }
}
