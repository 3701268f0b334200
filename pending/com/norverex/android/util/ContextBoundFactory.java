package com.norverex.android.util;

import android.content.Context;

import dagger.internal.Factory;

/**
 * Builds a new CachingProxyHelper from the supplied Context on each get call.
 */
public final class ContextBoundFactory implements Factory<CachingProxyHelper> {
  private final q8.a_2<Context> contextProvider;

  public ContextBoundFactory(q8.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CachingProxyHelper get() {
    return newInstance(contextProvider.get());
  }

  public static ContextBoundFactory create(q8.a_2<Context> contextProvider) {
    return new ContextBoundFactory(contextProvider);
  }

  /**
   * Passes the context through as given.
   */
  public static CachingProxyHelper newInstance(Context context) {
    return new CachingProxyHelper(context);
  }
}
