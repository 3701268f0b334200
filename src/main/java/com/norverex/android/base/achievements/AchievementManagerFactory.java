/*
 * Supplies AchievementRepositoryImpl to Dagger, built from the socket connection. get() resolves
 * the connection Provider on each call and returns a new repository, while newInstance builds one
 * from a connection the caller already holds.
 */
package com.norverex.android.base.achievements;

import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

public final class AchievementManagerFactory implements Factory<AchievementRepositoryImpl> {
  /**
   * The connection is not fetched from this Provider until get() runs.
   */
  private final javax.inject.Provider<SocketConnection> connectionSessionProvider;

  public AchievementManagerFactory(javax.inject.Provider<SocketConnection> connectionSessionProvider) {
    this.connectionSessionProvider = connectionSessionProvider;
  }

  public static AchievementManagerFactory create(
      javax.inject.Provider<SocketConnection> connectionSessionProvider) {
    return new AchievementManagerFactory(connectionSessionProvider);
  }

  public static AchievementRepositoryImpl newInstance(SocketConnection connectionSession) {
    return new AchievementRepositoryImpl(connectionSession);
  }

  @Override
  public AchievementRepositoryImpl get() {
    return newInstance(connectionSessionProvider.get());
  }
}
