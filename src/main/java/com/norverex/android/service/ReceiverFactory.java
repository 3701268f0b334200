/*
 * Dagger factory that builds a new SubscriberPreferences from the provided Context on every get();
 * create wires the provider and newInstance builds one directly.
 */
package com.norverex.android.service;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ReceiverFactory implements Factory<SubscriberPreferences> {
  private final Provider<Context> contextProvider;

  public ReceiverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SubscriberPreferences get() {
    return newInstance(contextProvider.get());
  }

  public static ReceiverFactory create(Provider<Context> contextProvider) {
    return new ReceiverFactory(contextProvider);
  }

  public static SubscriberPreferences newInstance(Context context) {
    return new SubscriberPreferences(context);
  }
}
