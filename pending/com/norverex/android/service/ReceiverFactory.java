package com.norverex.android.service;

import android.content.Context;

import dagger.internal.Factory;
import q8.a_2;

/**
 * Every get() reads contextProvider again and builds a new SubscriberPreferences. Nothing is
 * cached here.
 */
public final class ReceiverFactory implements Factory<SubscriberPreferences> {
  private final a_2<Context> contextProvider;

  public ReceiverFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SubscriberPreferences get() {
    return newInstance(contextProvider.get());
  }

  public static ReceiverFactory create(a_2<Context> contextProvider) {
    return new ReceiverFactory(contextProvider);
  }

  public static SubscriberPreferences newInstance(Context context) {
    return new SubscriberPreferences(context);
  }
}
