package com.norverex.android.base.achievements;

import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

/**
 * Each get() resolves the socket connection and builds a new AchievementRepositoryImpl; no
 * instance is kept here.
 */
public final class AchievementManagerFactory implements Factory<AchievementRepositoryImpl> {
  private final q8.a_2<SocketConnection> connectionSessionProvider;

  public AchievementManagerFactory(q8.a_2<SocketConnection> connectionSessionProvider) {
    this.connectionSessionProvider = connectionSessionProvider;
  }

  public static AchievementManagerFactory create(
      q8.a_2<SocketConnection> connectionSessionProvider) {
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
