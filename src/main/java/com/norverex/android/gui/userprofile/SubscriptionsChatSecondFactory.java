/*
 * Builds RemoveFromContactListInteractorImpl for Dagger in the same way the add interactor is
 * built. create keeps the three providers, and get resolves the contact list repo, string resolver
 * and profile gateway. Those go to newInstance, which passes them on to the constructor unchanged.
 */
package com.norverex.android.gui.userprofile;

import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.gui.chat.StringResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionsChatSecondFactory implements Factory<RemoveFromContactListInteractorImpl> {
  private final Provider<ContactListRepo> contactListRepoProvider;

  private final Provider<StringResolver> stringResolverProvider;

  private final Provider<UserProfileGateway> userProfileGatewayProvider;

  public SubscriptionsChatSecondFactory(Provider<ContactListRepo> contactListRepoProvider,
      Provider<StringResolver> stringResolverProvider,
      Provider<UserProfileGateway> userProfileGatewayProvider) {
    this.contactListRepoProvider = contactListRepoProvider;
    this.stringResolverProvider = stringResolverProvider;
    this.userProfileGatewayProvider = userProfileGatewayProvider;
  }

  public static SubscriptionsChatSecondFactory create(
      Provider<ContactListRepo> contactListRepoProvider,
      Provider<StringResolver> stringResolverProvider,
      Provider<UserProfileGateway> userProfileGatewayProvider) {
    return new SubscriptionsChatSecondFactory(contactListRepoProvider, stringResolverProvider, userProfileGatewayProvider);
  }

  /**
   * Usable directly when the dependencies are already at hand; the parameter order mirrors the
   * constructor's and must stay in step with it.
   */
  public static RemoveFromContactListInteractorImpl newInstance(ContactListRepo contactListRepo,
      StringResolver stringResolver, UserProfileGateway userProfileGateway) {
    return new RemoveFromContactListInteractorImpl(contactListRepo, stringResolver, userProfileGateway);
  }

  @Override
  public RemoveFromContactListInteractorImpl get() {
    return newInstance(contactListRepoProvider.get(), stringResolverProvider.get(), userProfileGatewayProvider.get());
  }
}
