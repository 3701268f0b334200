/*
 * Supplies the Android NotificationManager through AppModule2.provideNotificationManager, given a
 * Context from the injected provider. get() and the static provideNotificationManager share one
 * path, and nothing is cached between calls.
 */
package com.norverex.android.di;

import android.app.NotificationManager;
import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NotificationManagerFactory implements Factory<NotificationManager> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  public NotificationManagerFactory(AppModule2 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManager get() {
    return provideNotificationManager(module, contextProvider.get());
  }

  public static NotificationManagerFactory create(AppModule2 module,
      Provider<Context> contextProvider) {
    return new NotificationManagerFactory(module, contextProvider);
  }

  public static NotificationManager provideNotificationManager(AppModule2 instance,
      Context context) {
    // A null from the module becomes NullPointerException here, so callers never receive a null
    // NotificationManager.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationManager(context));
  }
}
