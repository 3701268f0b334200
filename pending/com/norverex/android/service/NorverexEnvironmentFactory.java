package com.norverex.android.service;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.connection.TokenStore;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.util.EndpointUrlHolder;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.notification.GroupEventNotificationScheduler;
import com.norverex.connection.SocketConnection;
import com.norverex.core.controller.message.LegacyMessageController;

import dagger.internal.Factory;
import q8.a_2;

/**
 * Each get() calls the constructor again. That replaces NorverexEnvironment's static instance,
 * re-runs the database setup and adds another login listener.
 */
public final class NorverexEnvironmentFactory implements Factory<NorverexEnvironment> {
  private final a_2<NorverexApplication> applicationProvider;

  private final a_2<SocketConnection> norverexConnectionProvider;

  private final a_2<ServerSelection> serverSelectionProvider;

  private final a_2<EndpointUrlHolder> settingsProvider;

  private final a_2<LegacyMessageController> messageControllerProvider;

  private final a_2<ServerEventController> connectionProvider;

  private final a_2<GroupEventNotificationScheduler> notificationProvider;

  private final a_2<LoginController> loginProvider;

  private final a_2<TokenStore> connectionSettingsProvider;

  /**
   * The parameter order must match the order in which get() reads and passes them on.
   */
  public NorverexEnvironmentFactory(a_2<NorverexApplication> applicationProvider,
      a_2<SocketConnection> norverexConnectionProvider,
      a_2<ServerSelection> serverSelectionProvider,
      a_2<EndpointUrlHolder> settingsProvider,
      a_2<LegacyMessageController> messageControllerProvider,
      a_2<ServerEventController> connectionProvider,
      a_2<GroupEventNotificationScheduler> notificationProvider,
      a_2<LoginController> loginProvider, a_2<TokenStore> connectionSettingsProvider) {
    this.applicationProvider = applicationProvider;
    this.norverexConnectionProvider = norverexConnectionProvider;
    this.serverSelectionProvider = serverSelectionProvider;
    this.settingsProvider = settingsProvider;
    this.messageControllerProvider = messageControllerProvider;
    this.connectionProvider = connectionProvider;
    this.notificationProvider = notificationProvider;
    this.loginProvider = loginProvider;
    this.connectionSettingsProvider = connectionSettingsProvider;
  }

  @Override
  public NorverexEnvironment get() {
    // The arguments follow the NorverexEnvironment constructor order exactly. Swapping the
    // same-typed positions would still compile.
    return newInstance(applicationProvider.get(), norverexConnectionProvider.get(), serverSelectionProvider.get(), settingsProvider.get(), messageControllerProvider.get(), connectionProvider.get(), notificationProvider.get(), loginProvider.get(), connectionSettingsProvider.get());
  }

  /**
   * Raw parameter types are accepted here, so type mismatches only surface when the values are
   * read in get().
   */
  public static NorverexEnvironmentFactory create(
      a_2 applicationProvider,
      a_2 norverexConnectionProvider,
      a_2 serverSelectionProvider,
      a_2 settingsProvider,
      a_2 messageControllerProvider,
      a_2 connectionProvider,
      a_2 notificationProvider,
      a_2 loginProvider, a_2 connectionSettingsProvider) {
    return new NorverexEnvironmentFactory(applicationProvider, norverexConnectionProvider, serverSelectionProvider, settingsProvider, messageControllerProvider, connectionProvider, notificationProvider, loginProvider, connectionSettingsProvider);
  }

  /**
   * This builds directly from given values and applies the same static side effects as get().
   */
  public static NorverexEnvironment newInstance(NorverexApplication application,
      SocketConnection norverexConnection, ServerSelection serverSelection,
      EndpointUrlHolder settings, LegacyMessageController messageController,
      ServerEventController connection, GroupEventNotificationScheduler notificationManager,
      LoginController loginController, TokenStore connectionSettings) {
    return new NorverexEnvironment(application, norverexConnection, serverSelection, settings, messageController, connection, notificationManager, loginController, connectionSettings);
  }
}
