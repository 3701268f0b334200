/*
 * Creates a ContactListService by handing a SocketConnection and a ProfileStateSource, each
 * resolved from its provider, to AppModule2.provideContactListController. The constructor only
 * stores references. get() does the resolving on every call and delegates to newInstance for the
 * module call and the null check.
 */
package com.norverex.android.di;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.connection.SocketConnection;
import com.norverex.core.controller.contactlist.ContactListService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContactListManager_Factory implements Factory<ContactListService> {
  private final AppModule2 module;

  private final Provider<SocketConnection> connectionManagerProvider;

  private final Provider<ProfileStateSource> profileProvider;

  public ContactListManager_Factory(AppModule2 module,
      Provider<SocketConnection> connectionManagerProvider,
      Provider<ProfileStateSource> profileProvider) {
    this.module = module;
    this.connectionManagerProvider = connectionManagerProvider;
    this.profileProvider = profileProvider;
  }

  @Override
  public ContactListService get() {
    // The connection is resolved before the profile source. Both are requested again on each call,
    // since nothing is cached here.
    return newInstance(module, connectionManagerProvider.get(), profileProvider.get());
  }

  public static ContactListManager_Factory create(AppModule2 module,
      Provider connectionManagerProvider,
      Provider profileProvider) {
    return new ContactListManager_Factory(module, connectionManagerProvider, profileProvider);
  }

  public static ContactListService newInstance(AppModule2 module,
      SocketConnection socketConnection, ProfileStateSource profileStateSource) {
    // A null from the module method is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideContactListController(socketConnection, profileStateSource));
  }
}
