package com.norverex.android.base.notification.v2;

import com.norverex.android.base.notification.v2.storage.AndroidNotificationDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The graph's factory for the shown-notification store over its Room database: each get() builds a new one.
 */
public final class NotificationStoreFactory implements Factory<AndroidNotificationRepoImpl> {
  private final Provider<AndroidNotificationDatabase> databaseProvider;

  public NotificationStoreFactory(Provider<AndroidNotificationDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static NotificationStoreFactory create(Provider<AndroidNotificationDatabase> databaseProvider) {
    return new NotificationStoreFactory(databaseProvider);
  }

  @Override
  public AndroidNotificationRepoImpl get() {
    return new AndroidNotificationRepoImpl(databaseProvider.get());
  }
}
