package com.norverex.android.di;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.connection.SocketConnection;
import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * Yields a GroupListRepo; connectionProvider carries the ServerEventController while
 * connectionManagerProvider carries the SocketConnection, so field names do not follow types.
 */
public final class SubscriptionManager_Factory implements e_2<GroupListRepo> {
  private final ApplicationModule module;

  private final q8.a_2<ServerEventController> connectionProvider;

  private final q8.a_2<ProfileStateSource> profileProvider;

  private final q8.a_2<SocketConnection> connectionManagerProvider;

  private final q8.a_2<GroupRepo> storageProvider;

  public SubscriptionManager_Factory(ApplicationModule module,
      q8.a_2<ServerEventController> connectionProvider,
      q8.a_2<ProfileStateSource> profileProvider,
      q8.a_2<SocketConnection> connectionManagerProvider, q8.a_2<GroupRepo> storageProvider) {
    this.module = module;
    this.connectionProvider = connectionProvider;
    this.profileProvider = profileProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public GroupListRepo get() {
    // Arguments follow provideGroupListRepository's order: event controller, profile source,
    // socket, then group repo; all four are read on every call.
    return newInstance(module, connectionProvider.get(), profileProvider.get(), connectionManagerProvider.get(), storageProvider.get());
  }

  public static SubscriptionManager_Factory create(ApplicationModule module,
      q8.a_2 connectionProvider,
      q8.a_2 profileProvider,
      q8.a_2 connectionManagerProvider,
      q8.a_2 storageProvider) {
    return new SubscriptionManager_Factory(module, connectionProvider, profileProvider, connectionManagerProvider, storageProvider);
  }

  public static GroupListRepo newInstance(ApplicationModule module,
      ServerEventController serverEventController, ProfileStateSource profileStateSource,
      SocketConnection socketConnection, GroupRepo groupRepo) {
    return h_2.f(module.provideGroupListRepository(serverEventController, profileStateSource, socketConnection, groupRepo));
  }
}
