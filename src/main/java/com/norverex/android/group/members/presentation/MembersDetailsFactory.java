/*
 * Builds MembersFilterViewModelImpl objects from eight providers held in final fields. get()
 * resolves every provider once per call and hands the values to newInstance, which forwards them
 * to the view model constructor. The eight types are all different, and there is no state beyond
 * the stored providers.
 */
package com.norverex.android.group.members.presentation;

import javax.inject.Provider;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.members.MemberGroupCache;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * As a dagger Factory this also serves as a javax.inject.Provider of MembersFilterViewModelImpl.
 */
public final class MembersDetailsFactory implements Factory<MembersFilterViewModelImpl> {
  private final Provider<SocketConnection> connection;

  private final Provider<PresenceProfileStorage> profileStorage;

  private final Provider<CharmRepo> charmStorage;

  private final Provider<MemberGroupCache> membersRepository;

  private final Provider<ContactListRepo> subscriptions;

  private final Provider<FavoriteManager> favorites;

  private final Provider<BlockedListRepo> subscriptionsHelper;

  private final Provider<CoroutineDispatcher> coroutineScope;

  /**
   * The parameter order here (connection, profileStorage, charmStorage, membersRepository, ...)
   * differs from the sibling MembersPresenterFactory, so argument lists cannot be copied between
   * the two.
   */
  public MembersDetailsFactory(Provider<SocketConnection> connection,
      Provider<PresenceProfileStorage> profileStorage,
      Provider<CharmRepo> charmStorage, Provider<MemberGroupCache> membersRepository,
      Provider<ContactListRepo> subscriptions, Provider<FavoriteManager> favorites,
      Provider<BlockedListRepo> subscriptionsHelper,
      Provider<CoroutineDispatcher> coroutineScope) {
    // Providers are stored as given, with no null checks; a null one surfaces as an exception only
    // when get() runs.
    this.connection = connection;
    this.profileStorage = profileStorage;
    this.charmStorage = charmStorage;
    this.membersRepository = membersRepository;
    this.subscriptions = subscriptions;
    this.favorites = favorites;
    this.subscriptionsHelper = subscriptionsHelper;
    this.coroutineScope = coroutineScope;
  }

  /**
   * A new view model is returned on each call, and all eight providers are asked again each time;
   * sharing of the underlying objects is decided by the providers' bindings, not here.
   */
  @Override
  public MembersFilterViewModelImpl get() {
    return newInstance(connection.get(), profileStorage.get(), charmStorage.get(), membersRepository.get(), subscriptions.get(), favorites.get(), subscriptionsHelper.get(), coroutineScope.get());
  }

  /**
   * Equivalent to calling the constructor; every call creates a separate factory.
   */
  public static MembersDetailsFactory create(Provider<SocketConnection> connection,
      Provider<PresenceProfileStorage> profileStorage,
      Provider<CharmRepo> charmStorage, Provider<MemberGroupCache> membersRepository,
      Provider<ContactListRepo> subscriptions, Provider<FavoriteManager> favorites,
      Provider<BlockedListRepo> subscriptionsHelper,
      Provider<CoroutineDispatcher> coroutineScope) {
    return new MembersDetailsFactory(connection, profileStorage, charmStorage, membersRepository, subscriptions, favorites, subscriptionsHelper, coroutineScope);
  }

  /**
   * Passes its arguments positionally to the MembersFilterViewModelImpl constructor, so this order
   * must match that constructor and the order used in get().
   */
  public static MembersFilterViewModelImpl newInstance(SocketConnection connection,
      PresenceProfileStorage profileStorage, CharmRepo charmStorage,
      MemberGroupCache membersRepository, ContactListRepo subscriptions, FavoriteManager favorites,
      BlockedListRepo subscriptionsHelper, CoroutineDispatcher coroutineScope) {
    return new MembersFilterViewModelImpl(connection, profileStorage, charmStorage, membersRepository, subscriptions, favorites, subscriptionsHelper, coroutineScope);
  }
}
