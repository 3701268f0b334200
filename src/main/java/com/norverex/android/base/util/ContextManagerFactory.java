package com.norverex.android.base.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The graph's factory for the server endpoint settings (the environment's and the server event controller's): each get() builds a new one.
 */
public final class ContextManagerFactory implements Factory<EndpointUrlHolder> {
  private final Provider<Context> contextProvider;

  public ContextManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextManagerFactory create(Provider<Context> contextProvider) {
    return new ContextManagerFactory(contextProvider);
  }

  @Override
  public EndpointUrlHolder get() {
    return new EndpointUrlHolder(contextProvider.get());
  }
}
