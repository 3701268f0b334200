/*
 * Produces a GroupListRepo by passing a ServerEventController, a ProfileStateSource, a
 * SocketConnection and a GroupRepo, each resolved from its provider, to
 * ApplicationModule.provideGroupListRepository. Two of its inputs are types produced by other
 * factories in this package: GroupRepo by ProfileStore_Factory and ProfileStateSource by
 * ProfileFactory_Factory. get() resolves all four inputs on each call, and newInstance makes the
 * module call and does the null check.
 */
package com.norverex.android.di;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.connection.SocketConnection;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SubscriptionManager_Factory implements Factory<GroupListRepo> {
  private final ApplicationModule module;

  private final Provider<ServerEventController> connectionProvider;

  private final Provider<ProfileStateSource> profileProvider;

  private final Provider<SocketConnection> connectionManagerProvider;

  /**
   * Supplies the GroupRepo that provideGroupListRepository receives as its last argument.
   */
  private final Provider<GroupRepo> storageProvider;

  public SubscriptionManager_Factory(ApplicationModule module,
      Provider<ServerEventController> connectionProvider,
      Provider<ProfileStateSource> profileProvider,
      Provider<SocketConnection> connectionManagerProvider, Provider<GroupRepo> storageProvider) {
    this.module = module;
    this.connectionProvider = connectionProvider;
    this.profileProvider = profileProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public GroupListRepo get() {
    return newInstance(module, connectionProvider.get(), profileProvider.get(), connectionManagerProvider.get(), storageProvider.get());
  }

  public static SubscriptionManager_Factory create(ApplicationModule module,
      Provider connectionProvider,
      Provider profileProvider,
      Provider connectionManagerProvider,
      Provider storageProvider) {
    // Raw providers go to the typed constructor unchecked. A provider of the wrong type only fails
    // later, with a ClassCastException, inside get().
    return new SubscriptionManager_Factory(module, connectionProvider, profileProvider, connectionManagerProvider, storageProvider);
  }

  public static GroupListRepo newInstance(ApplicationModule module,
      ServerEventController serverEventController, ProfileStateSource profileStateSource,
      SocketConnection socketConnection, GroupRepo groupRepo) {
    // Throws a NullPointerException if provideGroupListRepository returns null.
    return Preconditions.checkNotNullFromProvides(module.provideGroupListRepository(serverEventController, profileStateSource, socketConnection, groupRepo));
  }
}
