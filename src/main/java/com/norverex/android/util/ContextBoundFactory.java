/*
 * Dagger factory that builds a new CachingProxyHelper from the current Context on every get();
 * create() wraps the Context provider, and newInstance() builds one directly from a given Context.
 */
package com.norverex.android.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextBoundFactory implements Factory<CachingProxyHelper> {
  private final Provider<Context> contextProvider;

  public ContextBoundFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CachingProxyHelper get() {
    return newInstance(contextProvider.get());
  }

  public static ContextBoundFactory create(Provider<Context> contextProvider) {
    return new ContextBoundFactory(contextProvider);
  }

  public static CachingProxyHelper newInstance(Context context) {
    return new CachingProxyHelper(context);
  }
}
