/*
 * Dagger factory for NorverexEnvironment. It stores one typed Provider for each of the nine
 * constructor arguments, and get() pulls a value from every provider and passes them through
 * newInstance to the package-private constructor. create() builds the factory from raw Providers,
 * so the types are checked only when get() runs. Because each get() constructs again, the class
 * comment's note about replacing the static instance applies on every call.
 */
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
import javax.inject.Provider;

/**
 * Each get() calls the constructor again. That replaces NorverexEnvironment's static instance,
 * re-runs the database setup and adds another login listener.
 */
public final class NorverexEnvironmentFactory implements Factory<NorverexEnvironment> {
  /**
   * Every field is read in get(), so each provider is asked for a value on every call.
   */
  private final Provider<NorverexApplication> applicationProvider;

  private final Provider<SocketConnection> norverexConnectionProvider;

  private final Provider<ServerSelection> serverSelectionProvider;

  private final Provider<EndpointUrlHolder> settingsProvider;

  private final Provider<LegacyMessageController> messageControllerProvider;

  /**
   * Despite its name, this provider supplies the ServerEventController argument;
   * connectionSettingsProvider below supplies the TokenStore.
   */
  private final Provider<ServerEventController> connectionProvider;

  private final Provider<GroupEventNotificationScheduler> notificationProvider;

  private final Provider<LoginController> loginProvider;

  private final Provider<TokenStore> connectionSettingsProvider;

  public NorverexEnvironmentFactory(Provider<NorverexApplication> applicationProvider,
      Provider<SocketConnection> norverexConnectionProvider,
      Provider<ServerSelection> serverSelectionProvider,
      Provider<EndpointUrlHolder> settingsProvider,
      Provider<LegacyMessageController> messageControllerProvider,
      Provider<ServerEventController> connectionProvider,
      Provider<GroupEventNotificationScheduler> notificationProvider,
      Provider<LoginController> loginProvider, Provider<TokenStore> connectionSettingsProvider) {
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
   * The parameters are raw Providers and go into the typed constructor unchecked, so a provider of
   * the wrong type only fails with a ClassCastException once get() runs.
   */
  public static NorverexEnvironmentFactory create(
      Provider applicationProvider,
      Provider norverexConnectionProvider,
      Provider serverSelectionProvider,
      Provider settingsProvider,
      Provider messageControllerProvider,
      Provider connectionProvider,
      Provider notificationProvider,
      Provider loginProvider, Provider connectionSettingsProvider) {
    return new NorverexEnvironmentFactory(applicationProvider, norverexConnectionProvider, serverSelectionProvider, settingsProvider, messageControllerProvider, connectionProvider, notificationProvider, loginProvider, connectionSettingsProvider);
  }

  /**
   * Public and in the same package as the constructor, so it gives code in other packages a way to
   * build NorverexEnvironment directly, with the same side effects as get().
   */
  public static NorverexEnvironment newInstance(NorverexApplication application,
      SocketConnection norverexConnection, ServerSelection serverSelection,
      EndpointUrlHolder settings, LegacyMessageController messageController,
      ServerEventController connection, GroupEventNotificationScheduler notificationManager,
      LoginController loginController, TokenStore connectionSettings) {
    return new NorverexEnvironment(application, norverexConnection, serverSelection, settings, messageController, connection, notificationManager, loginController, connectionSettings);
  }
}
