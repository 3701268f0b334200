/*
 * Creates ContactListViewModel objects from six providers: the application, the contact list and
 * blocked list repositories, the contact list service, the favorite manager and a
 * ContactsCallback. get() pulls one value from each provider and hands them to newInstance, which
 * calls the view model constructor with new, so every get() returns a separate view model.
 * create() and the constructor only store the providers.
 */
package com.norverex.android.gui.contacts;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.gui.contacts.repo.ContactsCallback;
import com.norverex.core.controller.contactlist.ContactListService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContactsViewModelFactory implements Factory<ContactListViewModel> {
  private final Provider<NorverexApplication> applicationProvider;

  private final Provider<ContactListRepo> contactListRepoProvider;

  private final Provider<BlockedListRepo> blockedListRepoProvider;

  private final Provider<ContactListService> contactListServiceProvider;

  private final Provider<FavoriteManager> favoriteManagerProvider;

  private final Provider<ContactsCallback> contactsCallbackProvider;

  public ContactsViewModelFactory(Provider<NorverexApplication> applicationProvider,
      Provider<ContactListRepo> contactListRepoProvider,
      Provider<BlockedListRepo> blockedListRepoProvider,
      Provider<ContactListService> contactListServiceProvider,
      Provider<FavoriteManager> favoriteManagerProvider,
      Provider<ContactsCallback> contactsCallbackProvider) {
    this.applicationProvider = applicationProvider;
    this.contactListRepoProvider = contactListRepoProvider;
    this.blockedListRepoProvider = blockedListRepoProvider;
    this.contactListServiceProvider = contactListServiceProvider;
    this.favoriteManagerProvider = favoriteManagerProvider;
    this.contactsCallbackProvider = contactsCallbackProvider;
  }

  /**
   * This does the same as calling the constructor; the six providers must be given in the order
   * the fields are declared.
   */
  public static ContactsViewModelFactory create(
      Provider<NorverexApplication> applicationProvider,
      Provider<ContactListRepo> contactListRepoProvider,
      Provider<BlockedListRepo> blockedListRepoProvider,
      Provider<ContactListService> contactListServiceProvider,
      Provider<FavoriteManager> favoriteManagerProvider,
      Provider<ContactsCallback> contactsCallbackProvider) {
    return new ContactsViewModelFactory(applicationProvider, contactListRepoProvider, blockedListRepoProvider, contactListServiceProvider, favoriteManagerProvider, contactsCallbackProvider);
  }

  /**
   * The application arrives in the parameter pal and is passed first; no argument is checked, so
   * nulls flow through to the constructor.
   */
  public static ContactListViewModel newInstance(NorverexApplication pal,
      ContactListRepo contactListRepo, BlockedListRepo blockedListRepo,
      ContactListService contactListService, FavoriteManager favoriteManager,
      ContactsCallback contactsCallback) {
    return new ContactListViewModel(pal, contactListRepo, blockedListRepo, contactListService, favoriteManager, contactsCallback);
  }

  @Override
  public ContactListViewModel get() {
    // Each provider is asked exactly once per call, left to right; if one throws, later providers
    // are skipped and no view model is created. Whether the resulting objects share their
    // repositories depends on the providers passed in.
    return newInstance(applicationProvider.get(), contactListRepoProvider.get(), blockedListRepoProvider.get(), contactListServiceProvider.get(), favoriteManagerProvider.get(), contactsCallbackProvider.get());
  }
}
