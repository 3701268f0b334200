/*
 * Creates FragmentContactsRepoImpl objects from ten providers covering the application, profile
 * and presence storage, contact and blocked lists, charms, favorites, a contact datastore and a
 * coroutine dispatcher. The constructor and create() only store the providers, so no dependency is
 * resolved until get() runs. get() then resolves every provider once and passes the ten values to
 * newInstance, which calls the repository constructor with new. Each get() therefore returns a
 * separate repository object, while any sharing of its dependencies is up to the providers.
 */
package com.norverex.android.gui.contacts.repo;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.datastore.ContactDataStore;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

public final class ContactsRepoFactory implements Factory<FragmentContactsRepoImpl> {
  private final Provider<NorverexApplication> applicationProvider;

  private final Provider<GroupAudioRepository> groupAudioRepositoryProvider;

  private final Provider<ProfileStateSource> profileStateSourceProvider;

  private final Provider<ContactListRepo> contactListRepoProvider;

  private final Provider<BlockedListRepo> blockedListRepoProvider;

  private final Provider<PresenceProfileStorage> presenceProfileStorageProvider;

  private final Provider<CharmRepo> charmRepoProvider;

  private final Provider<FavoriteManager> favoriteManagerProvider;

  private final Provider<ContactDataStore> contactDataStoreProvider;

  /**
   * The CoroutineDispatcher value is passed last. Like every other provider here, it is called once per get().
   */
  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;

  /**
   * Parameters follow the same order as in create(), newInstance and get(); a new dependency has
   * to be added to each of them and stored in a new field before get() can pass it on.
   */
  public ContactsRepoFactory(Provider<NorverexApplication> applicationProvider,
      Provider<GroupAudioRepository> groupAudioRepositoryProvider,
      Provider<ProfileStateSource> profileStateSourceProvider,
      Provider<ContactListRepo> contactListRepoProvider,
      Provider<BlockedListRepo> blockedListRepoProvider,
      Provider<PresenceProfileStorage> presenceProfileStorageProvider,
      Provider<CharmRepo> charmRepoProvider, Provider<FavoriteManager> favoriteManagerProvider,
      Provider<ContactDataStore> contactDataStoreProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    this.applicationProvider = applicationProvider;
    this.groupAudioRepositoryProvider = groupAudioRepositoryProvider;
    this.profileStateSourceProvider = profileStateSourceProvider;
    this.contactListRepoProvider = contactListRepoProvider;
    this.blockedListRepoProvider = blockedListRepoProvider;
    this.presenceProfileStorageProvider = presenceProfileStorageProvider;
    this.charmRepoProvider = charmRepoProvider;
    this.favoriteManagerProvider = favoriteManagerProvider;
    this.contactDataStoreProvider = contactDataStoreProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
  }

  /**
   * This is a static route to the constructor with identical parameters, and it adds no validation
   * or caching.
   */
  public static ContactsRepoFactory create(Provider<NorverexApplication> applicationProvider,
      Provider<GroupAudioRepository> groupAudioRepositoryProvider,
      Provider<ProfileStateSource> profileStateSourceProvider,
      Provider<ContactListRepo> contactListRepoProvider,
      Provider<BlockedListRepo> blockedListRepoProvider,
      Provider<PresenceProfileStorage> presenceProfileStorageProvider,
      Provider<CharmRepo> charmRepoProvider, Provider<FavoriteManager> favoriteManagerProvider,
      Provider<ContactDataStore> contactDataStoreProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    // The argument order mirrors the constructor's parameter list exactly, and both store the same
    // ten providers without calling them.
    return new ContactsRepoFactory(applicationProvider, groupAudioRepositoryProvider, profileStateSourceProvider, contactListRepoProvider, blockedListRepoProvider, presenceProfileStorageProvider, charmRepoProvider, favoriteManagerProvider, contactDataStoreProvider, coroutineDispatcherProvider);
  }

  /**
   * Argument order matches the FragmentContactsRepoImpl constructor: application, group audio,
   * profile state, contact list, blocked list, presence, charm, favorites, contact datastore, then
   * CoroutineDispatcher.
   */
  public static FragmentContactsRepoImpl newInstance(NorverexApplication application,
      GroupAudioRepository groupAudioRepository, ProfileStateSource profileStateSource,
      ContactListRepo contactListRepo, BlockedListRepo blockedListRepo,
      PresenceProfileStorage presenceProfileStorage, CharmRepo charmRepo,
      FavoriteManager favoriteManager, ContactDataStore contactDataStore,
      CoroutineDispatcher coroutineDispatcher) {
    // Constructs with new on each call, so two calls with identical arguments still give two
    // distinct repositories.
    return new FragmentContactsRepoImpl(application, groupAudioRepository, profileStateSource, contactListRepo, blockedListRepo, presenceProfileStorage, charmRepo, favoriteManager, contactDataStore, coroutineDispatcher);
  }

  @Override
  public FragmentContactsRepoImpl get() {
    // The ten provider calls run left to right before the constructor is entered. A provider that
    // throws stops the sequence there: later providers are not asked and no repository is built.
    // Values are passed on as returned, with no null checks, so a null from any provider reaches
    // FragmentContactsRepoImpl unchanged.
    return newInstance(applicationProvider.get(), groupAudioRepositoryProvider.get(), profileStateSourceProvider.get(), contactListRepoProvider.get(), blockedListRepoProvider.get(), presenceProfileStorageProvider.get(), charmRepoProvider.get(), favoriteManagerProvider.get(), contactDataStoreProvider.get(), coroutineDispatcherProvider.get());
  }
}
