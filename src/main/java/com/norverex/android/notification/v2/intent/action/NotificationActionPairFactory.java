/*
 * Builds a ClearChatNotificationIntentProcessor from an AndroidNotificationRepo and a
 * NotificationRepository, each taken from its own Dagger Provider. Each get() asks both providers
 * once and hands the results to newInstance, the only place the constructor is called.
 */
package com.norverex.android.notification.v2.intent.action;

import com.norverex.android.base.notification.v2.AndroidNotificationRepo;
import com.norverex.android.notification.v2.NotificationRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationActionPairFactory implements Factory<ClearChatNotificationIntentProcessor> {
  private final Provider<AndroidNotificationRepo> firstProvider;

  private final Provider<NotificationRepository> secondProvider;

  public NotificationActionPairFactory(Provider<AndroidNotificationRepo> firstProvider,
      Provider<NotificationRepository> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public ClearChatNotificationIntentProcessor get() {
    // The argument order must match the constructor: the AndroidNotificationRepo first, then the
    // NotificationRepository. The two types differ, so swapping them would not compile.
    return newInstance(firstProvider.get(), secondProvider.get());
  }

  public static NotificationActionPairFactory create(
      Provider<AndroidNotificationRepo> firstProvider,
      Provider<NotificationRepository> secondProvider) {
    return new NotificationActionPairFactory(firstProvider, secondProvider);
  }

  public static ClearChatNotificationIntentProcessor newInstance(AndroidNotificationRepo first,
      NotificationRepository second) {
    return new ClearChatNotificationIntentProcessor(first, second);
  }
}
