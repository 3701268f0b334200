/*
 * Builds a ClearChatPendingIntentFactory from a Context supplied by a Dagger Provider. Each get()
 * asks the provider for a Context and passes it to newInstance, the only place the constructor is
 * called. The static create and newInstance let callers skip holding a factory object.
 */
package com.norverex.android.notification.v2.intent.action;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationActionFactory implements Factory<ClearChatPendingIntentFactory> {
  private final Provider<Context> contextProvider;

  public NotificationActionFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ClearChatPendingIntentFactory get() {
    return newInstance(contextProvider.get());
  }

  public static NotificationActionFactory create(Provider<Context> contextProvider) {
    return new NotificationActionFactory(contextProvider);
  }

  public static ClearChatPendingIntentFactory newInstance(Context context) {
    return new ClearChatPendingIntentFactory(context);
  }
}
