/*
 * Builds AddToContactListInteractorImpl for Dagger from three providers. create stores them, and
 * get resolves each one and hands the results to newInstance. newInstance passes them to the
 * constructor in the order contact list repo, string resolver, profile gateway.
 */
package com.norverex.android.gui.userprofile;

import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.gui.chat.StringResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionsChatFactory implements Factory<AddToContactListInteractorImpl> {
  private final Provider<ContactListRepo> contactListRepoProvider;

  private final Provider<StringResolver> stringResolverProvider;

  private final Provider<UserProfileGateway> userProfileGatewayProvider;

  public SubscriptionsChatFactory(Provider<ContactListRepo> contactListRepoProvider,
      Provider<StringResolver> stringResolverProvider,
      Provider<UserProfileGateway> userProfileGatewayProvider) {
    this.contactListRepoProvider = contactListRepoProvider;
    this.stringResolverProvider = stringResolverProvider;
    this.userProfileGatewayProvider = userProfileGatewayProvider;
  }

  public static SubscriptionsChatFactory create(
      Provider<ContactListRepo> contactListRepoProvider,
      Provider<StringResolver> stringResolverProvider,
      Provider<UserProfileGateway> userProfileGatewayProvider) {
    return new SubscriptionsChatFactory(contactListRepoProvider, stringResolverProvider, userProfileGatewayProvider);
  }

  /**
   * Lets a caller that already holds the three dependencies build the interactor without
   * providers; the argument order has to match the constructor's.
   */
  public static AddToContactListInteractorImpl newInstance(ContactListRepo contactListRepo,
      StringResolver stringResolver, UserProfileGateway userProfileGateway) {
    return new AddToContactListInteractorImpl(contactListRepo, stringResolver, userProfileGateway);
  }

  @Override
  public AddToContactListInteractorImpl get() {
    return newInstance(contactListRepoProvider.get(), stringResolverProvider.get(), userProfileGatewayProvider.get());
  }
}
