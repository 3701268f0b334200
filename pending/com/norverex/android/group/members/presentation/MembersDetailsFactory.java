package com.norverex.android.group.members.presentation;

import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.members.MemberGroupCache;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import kotlinx.coroutines.i0_2;

/**
 * Builds a MembersFilterViewModelImpl from eight sources. Unlike MembersPresenterFactory, it takes
 * no GroupRepo.
 */
public final class MembersDetailsFactory implements Factory<MembersFilterViewModelImpl> {
  private final q8.a_2<SocketConnection> connection;

  private final q8.a_2<PresenceProfileStorage> profileStorage;

  private final q8.a_2<CharmRepo> charmStorage;

  /**
   * In this factory membersRepository comes fourth, so callers of create() must follow this order
   * rather than the presenter's.
   */
  private final q8.a_2<MemberGroupCache> membersRepository;

  private final q8.a_2<ContactListRepo> subscriptions;

  private final q8.a_2<FavoriteManager> favorites;

  private final q8.a_2<BlockedListRepo> subscriptionsHelper;

  private final q8.a_2<i0_2> coroutineScope;

  /**
   * No null checks; a null source surfaces only when get() calls it.
   */
  public MembersDetailsFactory(q8.a_2<SocketConnection> connection,
      q8.a_2<PresenceProfileStorage> profileStorage,
      q8.a_2<CharmRepo> charmStorage, q8.a_2<MemberGroupCache> membersRepository,
      q8.a_2<ContactListRepo> subscriptions, q8.a_2<FavoriteManager> favorites,
      q8.a_2<BlockedListRepo> subscriptionsHelper,
      q8.a_2<i0_2> coroutineScope) {
    this.connection = connection;
    this.profileStorage = profileStorage;
    this.charmStorage = charmStorage;
    this.membersRepository = membersRepository;
    this.subscriptions = subscriptions;
    this.favorites = favorites;
    this.subscriptionsHelper = subscriptionsHelper;
    this.coroutineScope = coroutineScope;
  }

  @Override
  public MembersFilterViewModelImpl get() {
    return newInstance(connection.get(), profileStorage.get(), charmStorage.get(), membersRepository.get(), subscriptions.get(), favorites.get(), subscriptionsHelper.get(), coroutineScope.get());
  }

  public static MembersDetailsFactory create(q8.a_2<SocketConnection> connection,
      q8.a_2<PresenceProfileStorage> profileStorage,
      q8.a_2<CharmRepo> charmStorage, q8.a_2<MemberGroupCache> membersRepository,
      q8.a_2<ContactListRepo> subscriptions, q8.a_2<FavoriteManager> favorites,
      q8.a_2<BlockedListRepo> subscriptionsHelper,
      q8.a_2<i0_2> coroutineScope) {
    return new MembersDetailsFactory(connection, profileStorage, charmStorage, membersRepository, subscriptions, favorites, subscriptionsHelper, coroutineScope);
  }

  public static MembersFilterViewModelImpl newInstance(SocketConnection connection,
      PresenceProfileStorage profileStorage, CharmRepo charmStorage,
      MemberGroupCache membersRepository, ContactListRepo subscriptions, FavoriteManager favorites,
      BlockedListRepo subscriptionsHelper, i0_2 coroutineScope) {
    return new MembersFilterViewModelImpl(connection, profileStorage, charmStorage, membersRepository, subscriptions, favorites, subscriptionsHelper, coroutineScope);
  }
}
