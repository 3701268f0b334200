/*
 * Produces an AvailableStagesImpl from an Application provider, a SocketConnection provider and a
 * SettingsStore provider. The providers are only stored when the factory is built. Each get() asks
 * all three for a value and passes the values in that order to newInstance, so every call
 * constructs a new AvailableStagesImpl.
 */
package com.norverex.android.gui.group.change.stages;

import android.app.Application;

import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

import venue.SettingsStore;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class GroupStagesFactory implements Factory<AvailableStagesImpl> {
  private final Provider<Application> applicationProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  public GroupStagesFactory(Provider<Application> applicationProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    this.applicationProvider = applicationProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  public static GroupStagesFactory create(Provider<Application> applicationProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    return new GroupStagesFactory(applicationProvider, socketConnectionProvider, settingsStoreProvider);
  }

  /**
   * Arguments are passed by position and must follow the AvailableStagesImpl constructor order:
   * application, socket connection, then settings store.
   */
  public static AvailableStagesImpl newInstance(Application application,
      SocketConnection socketConnection, SettingsStore settingsStore) {
    return new AvailableStagesImpl(application, socketConnection, settingsStore);
  }

  @Override
  public AvailableStagesImpl get() {
    return newInstance(applicationProvider.get(), socketConnectionProvider.get(), settingsStoreProvider.get());
  }
}
