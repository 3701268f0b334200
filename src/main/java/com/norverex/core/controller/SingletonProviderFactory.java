/*
 * Builds SingletonProvider objects for dependency injection. get() resolves a
 * ServerEventController, a LoginController and a CognitoSessionManager and passes them through
 * newInstance to the SingletonProvider constructor. That constructor registers the three objects
 * and sets itself as the static instance that SingletonProvider.get() reads from.
 */
package com.norverex.core.controller;

import app.auth.cognito.CognitoSessionManager;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SingletonProviderFactory implements Factory<SingletonProvider> {
  private final Provider<ServerEventController> connectionProvider;

  private final Provider<LoginController> loginProvider;

  private final Provider<CognitoSessionManager> settingsProvider;

  public SingletonProviderFactory(
      Provider<ServerEventController> connectionProvider,
      Provider<LoginController> loginProvider,
      Provider<CognitoSessionManager> settingsProvider) {
    this.connectionProvider = connectionProvider;
    this.loginProvider = loginProvider;
    this.settingsProvider = settingsProvider;
  }

  public static SingletonProviderFactory create(
      Provider<ServerEventController> connectionProvider,
      Provider<LoginController> loginProvider,
      Provider<CognitoSessionManager> settingsProvider) {
    return new SingletonProviderFactory(connectionProvider, loginProvider, settingsProvider);
  }

  public static SingletonProvider newInstance(ServerEventController connection, LoginController login,
      CognitoSessionManager settings) {
    // Each construction replaces SingletonProvider's static instance, and the new one starts with
    // an empty map for put(). Objects added earlier through put() are therefore no longer found by
    // the static lookups.
    return new SingletonProvider(connection, login, settings);
  }

  @Override
  public SingletonProvider get() {
    // Calling this more than once builds more than one SingletonProvider; the static accessors
    // only ever see the last one built.
    return newInstance(connectionProvider.get(), loginProvider.get(), settingsProvider.get());
  }
}
