/*
 * Supplies TipRepoImpl instances to the dependency graph. The static create method or the
 * constructor stores seven providers, and each get() asks every provider once, in constructor
 * order, passing the results straight to a new TipRepoImpl. The graph does not hold the repository
 * between calls.
 */
package com.norverex.android.base.tip;

import android.app.Application;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.model.tip.storage.TipDatabase;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The graph's factory for the tip repository (the app's TipService): each get() builds a new one.
 */
public final class TipControllerFactory implements Factory<TipRepoImpl> {
  /**
   * The seven provider fields map one-to-one onto TipRepoImpl's constructor parameters and must
   * stay in that order. Note that subscriberRepoProvider supplies a PresenceProfileStorage and
   * webSocketConnectorProvider supplies a SocketConnection.
   */
  private final Provider<Application> applicationProvider;
  private final Provider<ServerEventController> serverEventControllerProvider;
  private final Provider<LoginController> loginControllerProvider;
  private final Provider<SocketConnection> webSocketConnectorProvider;
  private final Provider<PresenceProfileStorage> subscriberRepoProvider;
  private final Provider<TipDatabase> tipDatabaseProvider;
  private final Provider<CharmRepo> charmRepoProvider;

  public TipControllerFactory(
      Provider<Application> applicationProvider,
      Provider<ServerEventController> serverEventControllerProvider,
      Provider<LoginController> loginControllerProvider,
      Provider<SocketConnection> webSocketConnectorProvider,
      Provider<PresenceProfileStorage> subscriberRepoProvider,
      Provider<TipDatabase> tipDatabaseProvider,
      Provider<CharmRepo> charmRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.serverEventControllerProvider = serverEventControllerProvider;
    this.loginControllerProvider = loginControllerProvider;
    this.webSocketConnectorProvider = webSocketConnectorProvider;
    this.subscriberRepoProvider = subscriberRepoProvider;
    this.tipDatabaseProvider = tipDatabaseProvider;
    this.charmRepoProvider = charmRepoProvider;
  }

  /**
   * This does the same as the constructor. It is the entry point the graph calls to build the
   * factory once.
   */
  public static TipControllerFactory create(
      Provider<Application> applicationProvider,
      Provider<ServerEventController> serverEventControllerProvider,
      Provider<LoginController> loginControllerProvider,
      Provider<SocketConnection> webSocketConnectorProvider,
      Provider<PresenceProfileStorage> subscriberRepoProvider,
      Provider<TipDatabase> tipDatabaseProvider,
      Provider<CharmRepo> charmRepoProvider) {
    return new TipControllerFactory(applicationProvider, serverEventControllerProvider, loginControllerProvider, webSocketConnectorProvider, subscriberRepoProvider, tipDatabaseProvider, charmRepoProvider);
  }

  @Override
  public TipRepoImpl get() {
    // The argument order here must match TipRepoImpl's constructor. Swapping two arguments of the
    // same type would still compile but would hand the wrong dependency to the repository.
    return new TipRepoImpl(
        applicationProvider.get(),
        serverEventControllerProvider.get(),
        loginControllerProvider.get(),
        webSocketConnectorProvider.get(),
        subscriberRepoProvider.get(),
        tipDatabaseProvider.get(),
        charmRepoProvider.get());
  }
}
