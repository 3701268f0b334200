/*
 * Builds UserProfileGatewayImpl objects for Dagger from a contact list service and a profile state
 * source. The get method pulls one value from each stored Provider and hands both to newInstance,
 * which calls the constructor. The static create method wraps two Providers in a new factory.
 */
package com.norverex.android.gui.userprofile;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.core.controller.contactlist.ContactListService;
import javax.inject.Provider;

public final class ContactProfileFactory implements dagger.internal.Factory<UserProfileGatewayImpl> {
  private final Provider<ContactListService> contactListProvider;

  private final Provider<ProfileStateSource> profileProvider;

  public ContactProfileFactory(
      Provider<ContactListService> contactListProvider,
      Provider<ProfileStateSource> profileProvider) {
    this.contactListProvider = contactListProvider;
    this.profileProvider = profileProvider;
  }

  @Override
  public UserProfileGatewayImpl get() {
    // Both Providers are queried on every call, and newInstance always uses new, so each get
    // returns a fresh gateway.
    return newInstance(contactListProvider.get(), profileProvider.get());
  }

  public static ContactProfileFactory create(
      Provider<ContactListService> contactListProvider,
      Provider<ProfileStateSource> profileProvider) {
    return new ContactProfileFactory(contactListProvider, profileProvider);
  }

  public static UserProfileGatewayImpl newInstance(
      ContactListService contactListService, ProfileStateSource profileStateSource) {
    return new UserProfileGatewayImpl(contactListService, profileStateSource);
  }
}
