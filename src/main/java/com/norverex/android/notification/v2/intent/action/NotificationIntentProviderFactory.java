package com.norverex.android.notification.v2.intent.action;

import dagger.internal.Factory;

import javax.inject.Provider;

import v6.IntentProcessor;

/**
 * The graph's binding of the notifications' IntentProcessor (what the broadcast receiver hands a
 * notification's action to): the clear-chat processor, the one the app has.
 */
public final class NotificationIntentProviderFactory implements Factory<IntentProcessor> {
  private final Provider<ClearChatNotificationIntentProcessor> processorProvider;

  public NotificationIntentProviderFactory(Provider<ClearChatNotificationIntentProcessor> processorProvider) {
    this.processorProvider = processorProvider;
  }

  public static NotificationIntentProviderFactory create(Provider<ClearChatNotificationIntentProcessor> processorProvider) {
    return new NotificationIntentProviderFactory(processorProvider);
  }

  @Override
  public IntentProcessor get() {
    return processorProvider.get();
  }
}
