/*
 * Builds AdjustTracker objects for dependency injection. The factory keeps three providers, and on
 * each get() it pulls an Application, a DialogQueueController and a ServerEventController from
 * them, then hands all three to the AdjustTracker constructor through newInstance.
 */
package com.norverex.android.util.analytics;

import android.app.Application;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.dialogqueue.DialogQueueController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsFactory implements Factory<AdjustTracker> {
  private final Provider<Application> applicationProvider;

  private final Provider<DialogQueueController> dialogQueueProvider;

  private final Provider<ServerEventController> connectionProvider;

  public AnalyticsFactory(
          Provider<Application> applicationProvider,
          Provider<DialogQueueController> dialogQueueProvider,
          Provider<ServerEventController> connectionProvider) {
    this.applicationProvider = applicationProvider;
    this.dialogQueueProvider = dialogQueueProvider;
    this.connectionProvider = connectionProvider;
  }

  public static AnalyticsFactory create(
          Provider<Application> applicationProvider,
          Provider<DialogQueueController> dialogQueueProvider,
          Provider<ServerEventController> connectionProvider) {
    return new AnalyticsFactory(applicationProvider, dialogQueueProvider, connectionProvider);
  }

  /**
   * Builds from values that are already resolved, so a caller holding the three objects needs no
   * providers; get() also goes through here, which keeps a single construction path.
   */
  public static AdjustTracker newInstance(Application application, DialogQueueController dialogQueueController, ServerEventController connectionInfo) {
    return new AdjustTracker(application, dialogQueueController, connectionInfo);
  }

  @Override
  public AdjustTracker get() {
    // Each call asks every provider again and builds a new AdjustTracker, so whether two trackers
    // share their inputs depends only on the providers passed in.
    return newInstance(applicationProvider.get(), dialogQueueProvider.get(), connectionProvider.get());
  }
}
