package com.norverex.android.audiostageadminpanel.presentation.gateway;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.raisehands.AudioRequestRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;

import dagger.internal.Factory;

/**
 * Each get() resolves all four dependencies and constructs a fresh GroupAudioRequestGatewayImpl;
 * no instance is kept between calls.
 */
public final class GatewayInteractorFactory implements Factory<GroupAudioRequestGatewayImpl> {
  private final q8.a_2<ServerEventController> connectionProvider;

  private final q8.a_2<LoginController> loginProvider;

  private final q8.a_2<AudioRequestRepo> raiseHandsProvider;

  private final q8.a_2<GroupListRepo> subscriptionProvider;

  public GatewayInteractorFactory(q8.a_2<ServerEventController> connectionProvider,
      q8.a_2<LoginController> loginProvider,
      q8.a_2<AudioRequestRepo> raiseHandsProvider,
      q8.a_2<GroupListRepo> subscriptionProvider) {
    this.connectionProvider = connectionProvider;
    this.loginProvider = loginProvider;
    this.raiseHandsProvider = raiseHandsProvider;
    this.subscriptionProvider = subscriptionProvider;
  }

  public static GatewayInteractorFactory create(
      q8.a_2<ServerEventController> connectionProvider,
      q8.a_2<LoginController> loginProvider,
      q8.a_2<AudioRequestRepo> raiseHandsProvider,
      q8.a_2<GroupListRepo> subscriptionProvider) {
    return new GatewayInteractorFactory(connectionProvider, loginProvider, raiseHandsProvider, subscriptionProvider);
  }

  /**
   * Argument order must match the GroupAudioRequestGatewayImpl constructor: connection, login,
   * raise hands, then subscription.
   */
  public static GroupAudioRequestGatewayImpl newInstance(ServerEventController connection,
      LoginController loginController, AudioRequestRepo raiseHands, GroupListRepo subscription) {
    return new GroupAudioRequestGatewayImpl(connection, loginController, raiseHands, subscription);
  }

  @Override
  public GroupAudioRequestGatewayImpl get() {
    // The providers are asked in declaration order, so any side effects of resolving them happen
    // in that order.
    return newInstance(connectionProvider.get(), loginProvider.get(), raiseHandsProvider.get(), subscriptionProvider.get());
  }
}
