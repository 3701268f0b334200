package com.norverex.android.di;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.connection.SocketConnection;
import com.norverex.core.controller.contactlist.ContactListService;
import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * Yields ContactListService via provideContactListController; connectionManagerProvider supplies
 * the SocketConnection, profileProvider the ProfileStateSource.
 */
public final class ContactListManager_Factory implements e_2<ContactListService> {
  private final AppModule2 module;

  private final q8.a_2<SocketConnection> connectionManagerProvider;

  private final q8.a_2<ProfileStateSource> profileProvider;

  public ContactListManager_Factory(AppModule2 module,
      q8.a_2<SocketConnection> connectionManagerProvider,
      q8.a_2<ProfileStateSource> profileProvider) {
    this.module = module;
    this.connectionManagerProvider = connectionManagerProvider;
    this.profileProvider = profileProvider;
  }

  @Override
  public ContactListService get() {
    return newInstance(module, connectionManagerProvider.get(), profileProvider.get());
  }

  public static ContactListManager_Factory create(AppModule2 module,
      q8.a_2 connectionManagerProvider,
      q8.a_2 profileProvider) {
    return new ContactListManager_Factory(module, connectionManagerProvider, profileProvider);
  }

  /**
   * Static, so callers already holding both values can build the service without any providers.
   */
  public static ContactListService newInstance(AppModule2 module,
      SocketConnection socketConnection, ProfileStateSource profileStateSource) {
    return h_2.f(module.provideContactListController(socketConnection, profileStateSource));
  }
}
