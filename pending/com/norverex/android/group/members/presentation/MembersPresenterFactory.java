package com.norverex.android.group.members.presentation;

import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.members.MemberGroupCache;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import kotlinx.coroutines.i0_2;

/**
 * Builds a RestrictedMembersViewModelImpl from nine sources, reading all of them again on each
 * get().
 */
public final class MembersPresenterFactory implements Factory<RestrictedMembersViewModelImpl> {
  private final q8.a_2<SocketConnection> connection;

  private final q8.a_2<PresenceProfileStorage> profileStorage;

  private final q8.a_2<ContactListRepo> subscriptions;

  private final q8.a_2<FavoriteManager> favorites;

  /**
   * "subscriptionsHelper" is the BlockedListRepo and "subscriptions" the ContactListRepo. Their
   * names are close, but their types are not interchangeable.
   */
  private final q8.a_2<BlockedListRepo> subscriptionsHelper;

  private final q8.a_2<CharmRepo> charmStorage;

  /**
   * Despite its name, profileStore is a GroupRepo, separate from the PresenceProfileStorage in
   * profileStorage.
   */
  private final q8.a_2<GroupRepo> profileStore;

  private final q8.a_2<MemberGroupCache> membersRepository;

  private final q8.a_2<i0_2> coroutineScope;

  /**
   * Nothing is checked here; a null source surfaces only when get() calls it.
   */
  public MembersPresenterFactory(q8.a_2<SocketConnection> connection,
      q8.a_2<PresenceProfileStorage> profileStorage,
      q8.a_2<ContactListRepo> subscriptions, q8.a_2<FavoriteManager> favorites,
      q8.a_2<BlockedListRepo> subscriptionsHelper, q8.a_2<CharmRepo> charmStorage,
      q8.a_2<GroupRepo> profileStore, q8.a_2<MemberGroupCache> membersRepository,
      q8.a_2<i0_2> coroutineScope) {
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

  @Override
  public RestrictedMembersViewModelImpl get() {
    return newInstance(connection.get(), profileStorage.get(), subscriptions.get(), favorites.get(), subscriptionsHelper.get(), charmStorage.get(), profileStore.get(), membersRepository.get(), coroutineScope.get());
  }

  public static MembersPresenterFactory create(q8.a_2<SocketConnection> connection,
      q8.a_2<PresenceProfileStorage> profileStorage,
      q8.a_2<ContactListRepo> subscriptions, q8.a_2<FavoriteManager> favorites,
      q8.a_2<BlockedListRepo> subscriptionsHelper, q8.a_2<CharmRepo> charmStorage,
      q8.a_2<GroupRepo> profileStore, q8.a_2<MemberGroupCache> membersRepository,
      q8.a_2<i0_2> coroutineScope) {
    return new MembersPresenterFactory(connection, profileStorage, subscriptions, favorites, subscriptionsHelper, charmStorage, profileStore, membersRepository, coroutineScope);
  }

  public static RestrictedMembersViewModelImpl newInstance(SocketConnection connection,
      PresenceProfileStorage profileStorage, ContactListRepo subscriptions,
      FavoriteManager favorites, BlockedListRepo subscriptionsHelper, CharmRepo charmStorage,
      GroupRepo profileStore, MemberGroupCache membersRepository,
      i0_2 coroutineScope) {
    return new RestrictedMembersViewModelImpl(connection, profileStorage, subscriptions, favorites, subscriptionsHelper, charmStorage, profileStore, membersRepository, coroutineScope);
  }
}
