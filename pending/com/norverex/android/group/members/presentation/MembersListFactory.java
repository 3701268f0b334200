package com.norverex.android.group.members.presentation;

import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.members.MemberGroupCache;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.gui.util.ExpiringCacheFactory;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import kotlinx.coroutines.i0_2;

/**
 * Builds a MemberListSearchMembersViewModelImpl from ten sources, read again on every get().
 */
public final class MembersListFactory implements Factory<MemberListSearchMembersViewModelImpl> {
  /**
   * Parameter order here differs from MembersPresenterFactory, with charmStorage third. Every
   * parameter has a distinct type, though, so a swapped argument fails to compile.
   */
  private final q8.a_2<SocketConnection> connection;

  private final q8.a_2<PresenceProfileStorage> profileStorage;

  private final q8.a_2<CharmRepo> charmStorage;

  private final q8.a_2<GroupRepo> profileStore;

  private final q8.a_2<ContactListRepo> subscriptions;

  private final q8.a_2<FavoriteManager> favorites;

  private final q8.a_2<BlockedListRepo> subscriptionsHelper;

  private final q8.a_2<MemberGroupCache> membersRepository;

  /**
   * Here "utilities" is an ExpiringCacheFactory, not the GroupRoleCacheFactory that the same name
   * holds elsewhere.
   */
  private final q8.a_2<ExpiringCacheFactory> utilities;

  private final q8.a_2<i0_2> coroutineScope;

  /**
   * Sources are stored without checks; a null one only fails inside get().
   */
  public MembersListFactory(q8.a_2<SocketConnection> connection,
      q8.a_2<PresenceProfileStorage> profileStorage,
      q8.a_2<CharmRepo> charmStorage,
      q8.a_2<GroupRepo> profileStore,
      q8.a_2<ContactListRepo> subscriptions,
      q8.a_2<FavoriteManager> favorites,
      q8.a_2<BlockedListRepo> subscriptionsHelper,
      q8.a_2<MemberGroupCache> membersRepository,
      q8.a_2<ExpiringCacheFactory> utilities,
      q8.a_2<i0_2> coroutineScope) {
        this.connection = connection;
        this.profileStorage = profileStorage;
        this.charmStorage = charmStorage;
        this.profileStore = profileStore;
        this.subscriptions = subscriptions;
        this.favorites = favorites;
        this.subscriptionsHelper = subscriptionsHelper;
        this.membersRepository = membersRepository;
        this.utilities = utilities;
        this.coroutineScope = coroutineScope;
      }

  @Override
  public MemberListSearchMembersViewModelImpl get() {
    return newInstance(connection.get(), profileStorage.get(), charmStorage.get(), profileStore.get(), subscriptions.get(), favorites.get(), subscriptionsHelper.get(), membersRepository.get(), utilities.get(), coroutineScope.get());
  }

  public static MembersListFactory create(q8.a_2<SocketConnection> connection,
      q8.a_2<PresenceProfileStorage> profileStorage,
      q8.a_2<CharmRepo> charmStorage,
      q8.a_2<GroupRepo> profileStore,
      q8.a_2<ContactListRepo> subscriptions,
      q8.a_2<FavoriteManager> favorites,
      q8.a_2<BlockedListRepo> subscriptionsHelper,
      q8.a_2<MemberGroupCache> membersRepository,
      q8.a_2<ExpiringCacheFactory> utilities,
      q8.a_2<i0_2> coroutineScope) {
    return new MembersListFactory(connection, profileStorage, charmStorage, profileStore, subscriptions, favorites, subscriptionsHelper, membersRepository, utilities, coroutineScope);
  }

  public static MemberListSearchMembersViewModelImpl newInstance(SocketConnection connection,
      PresenceProfileStorage profileStorage, CharmRepo charmStorage, GroupRepo profileStore,
      ContactListRepo subscriptions, FavoriteManager favorites, BlockedListRepo subscriptionsHelper,
      MemberGroupCache membersRepository, ExpiringCacheFactory utilities,
      i0_2 coroutineScope) {
    return new MemberListSearchMembersViewModelImpl(connection, profileStorage, charmStorage, profileStore, subscriptions, favorites, subscriptionsHelper, membersRepository, utilities, coroutineScope);
  }
}
