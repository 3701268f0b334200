/*
 * Builds RestrictedMembersViewModelImpl objects from nine providers held in final fields. get()
 * calls each provider once per request and forwards the results through newInstance to the view
 * model constructor. No other state is kept, so a factory can be reused for any number of view
 * models.
 */
package com.norverex.android.group.members.presentation;

import javax.inject.Provider;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.members.MemberGroupCache;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Usable as a javax.inject.Provider of RestrictedMembersViewModelImpl through dagger's Factory
 * interface.
 */
public final class MembersPresenterFactory implements Factory<RestrictedMembersViewModelImpl> {
  private final Provider<SocketConnection> connection;

  private final Provider<PresenceProfileStorage> profileStorage;

  private final Provider<ContactListRepo> subscriptions;

  private final Provider<FavoriteManager> favorites;

  private final Provider<BlockedListRepo> subscriptionsHelper;

  private final Provider<CharmRepo> charmStorage;

  private final Provider<GroupRepo> profileStore;

  private final Provider<MemberGroupCache> membersRepository;

  private final Provider<CoroutineDispatcher> coroutineScope;

  /**
   * The order here puts subscriptions, favorites and subscriptionsHelper before charmStorage,
   * unlike MembersDetailsFactory and MembersListFactory, so positions should be checked rather
   * than copied.
   */
  public MembersPresenterFactory(Provider<SocketConnection> connection,
      Provider<PresenceProfileStorage> profileStorage,
      Provider<ContactListRepo> subscriptions, Provider<FavoriteManager> favorites,
      Provider<BlockedListRepo> subscriptionsHelper, Provider<CharmRepo> charmStorage,
      Provider<GroupRepo> profileStore, Provider<MemberGroupCache> membersRepository,
      Provider<CoroutineDispatcher> coroutineScope) {
        // The assignments only store the providers; nothing is resolved until get(), so a broken
        // binding shows up at that point.
        this.connection = connection;
        this.profileStorage = profileStorage;
        this.subscriptions = subscriptions;
        this.favorites = favorites;
        this.subscriptionsHelper = subscriptionsHelper;
        this.charmStorage = charmStorage;
        this.profileStore = profileStore;
        this.membersRepository = membersRepository;
        this.coroutineScope = coroutineScope;
      }

  /**
   * A new view model is made on each call, and the providers are asked again each time rather than
   * having their values cached.
   */
  @Override
  public RestrictedMembersViewModelImpl get() {
    return newInstance(connection.get(), profileStorage.get(), subscriptions.get(), favorites.get(), subscriptionsHelper.get(), charmStorage.get(), profileStore.get(), membersRepository.get(), coroutineScope.get());
  }

  /**
   * Static equivalent of the constructor; each call yields an independent factory over the same
   * providers.
   */
  public static MembersPresenterFactory create(Provider<SocketConnection> connection,
      Provider<PresenceProfileStorage> profileStorage,
      Provider<ContactListRepo> subscriptions, Provider<FavoriteManager> favorites,
      Provider<BlockedListRepo> subscriptionsHelper, Provider<CharmRepo> charmStorage,
      Provider<GroupRepo> profileStore, Provider<MemberGroupCache> membersRepository,
      Provider<CoroutineDispatcher> coroutineScope) {
    return new MembersPresenterFactory(connection, profileStorage, subscriptions, favorites, subscriptionsHelper, charmStorage, profileStore, membersRepository, coroutineScope);
  }

  /**
   * The nine arguments go to the view model constructor by position, so this parameter list, the
   * constructor and the call in get() must stay in the same order.
   */
  public static RestrictedMembersViewModelImpl newInstance(SocketConnection connection,
      PresenceProfileStorage profileStorage, ContactListRepo subscriptions,
      FavoriteManager favorites, BlockedListRepo subscriptionsHelper, CharmRepo charmStorage,
      GroupRepo profileStore, MemberGroupCache membersRepository,
      CoroutineDispatcher coroutineScope) {
    return new RestrictedMembersViewModelImpl(connection, profileStorage, subscriptions, favorites, subscriptionsHelper, charmStorage, profileStore, membersRepository, coroutineScope);
  }
}
