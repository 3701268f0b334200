/*
 * Supplies GroupAudioRequestGatewayImpl objects to Dagger. The factory keeps four Providers: the
 * server event controller, the login controller, the audio request repo and the group list repo.
 * get() resolves them and passes them to the gateway's constructor. newInstance lets code that
 * already holds the four objects build a gateway without going through the Providers.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.raisehands.AudioRequestRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GatewayInteractorFactory implements Factory<GroupAudioRequestGatewayImpl> {
  private final Provider<ServerEventController> connectionProvider;

  private final Provider<LoginController> loginProvider;

  private final Provider<AudioRequestRepo> raiseHandsProvider;

  private final Provider<GroupListRepo> subscriptionProvider;

  public GatewayInteractorFactory(Provider<ServerEventController> connectionProvider,
      Provider<LoginController> loginProvider,
      Provider<AudioRequestRepo> raiseHandsProvider,
      Provider<GroupListRepo> subscriptionProvider) {
    this.connectionProvider = connectionProvider;
    this.loginProvider = loginProvider;
    this.raiseHandsProvider = raiseHandsProvider;
    this.subscriptionProvider = subscriptionProvider;
  }

  public static GatewayInteractorFactory create(
      Provider<ServerEventController> connectionProvider,
      Provider<LoginController> loginProvider,
      Provider<AudioRequestRepo> raiseHandsProvider,
      Provider<GroupListRepo> subscriptionProvider) {
    return new GatewayInteractorFactory(connectionProvider, loginProvider, raiseHandsProvider, subscriptionProvider);
  }

  public static GroupAudioRequestGatewayImpl newInstance(ServerEventController connection,
      LoginController loginController, AudioRequestRepo raiseHands, GroupListRepo subscription) {
    return new GroupAudioRequestGatewayImpl(connection, loginController, raiseHands, subscription);
  }

  /**
   * Each call builds a new gateway. The four Providers are queried once each, in constructor
   * argument order, so a Provider that throws stops the build before the constructor runs.
   */
  @Override
  public GroupAudioRequestGatewayImpl get() {
    return newInstance(connectionProvider.get(), loginProvider.get(), raiseHandsProvider.get(), subscriptionProvider.get());
  }
}
