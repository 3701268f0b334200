/*
 * Builds MemberListSearchMembersViewModelImpl objects from ten providers stored in final fields.
 * get() resolves each provider on every call and passes the values, in a fixed order, to
 * newInstance, which calls the view model constructor. newInstance can be called directly when the
 * ten objects are already at hand. The factory holds no state apart from the providers.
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
import com.norverex.android.gui.util.ExpiringCacheFactory;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Because it implements dagger's Factory, an instance can stand in wherever a Provider of
 * MemberListSearchMembersViewModelImpl is required.
 */
public final class MembersListFactory implements Factory<MemberListSearchMembersViewModelImpl> {
  private final Provider<SocketConnection> connection;

  private final Provider<PresenceProfileStorage> profileStorage;

  private final Provider<CharmRepo> charmStorage;

  /**
   * profileStore supplies a GroupRepo, which is a different type from the PresenceProfileStorage
   * held in profileStorage.
   */
  private final Provider<GroupRepo> profileStore;

  private final Provider<ContactListRepo> subscriptions;

  private final Provider<FavoriteManager> favorites;

  private final Provider<BlockedListRepo> subscriptionsHelper;

  private final Provider<MemberGroupCache> membersRepository;

  /**
   * utilities here supplies an ExpiringCacheFactory, while the group-role factories use a
   * GroupRoleCacheFactory under the same field name.
   */
  private final Provider<ExpiringCacheFactory> utilities;

  private final Provider<CoroutineDispatcher> coroutineScope;

  /**
   * Compared with MembersDetailsFactory, this list adds profileStore after charmStorage and
   * utilities before coroutineScope, and moves membersRepository after subscriptionsHelper.
   */
  public MembersListFactory(Provider<SocketConnection> connection,
      Provider<PresenceProfileStorage> profileStorage,
      Provider<CharmRepo> charmStorage,
      Provider<GroupRepo> profileStore,
      Provider<ContactListRepo> subscriptions,
      Provider<FavoriteManager> favorites,
      Provider<BlockedListRepo> subscriptionsHelper,
      Provider<MemberGroupCache> membersRepository,
      Provider<ExpiringCacheFactory> utilities,
      Provider<CoroutineDispatcher> coroutineScope) {
        // Each provider is assigned once and never checked; a null provider causes a failure only
        // when get() dereferences it.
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

  /**
   * Every call resolves all ten providers and returns a new view model; whether those values are
   * shared between calls depends on the provider bindings.
   */
  @Override
  public MemberListSearchMembersViewModelImpl get() {
    return newInstance(connection.get(), profileStorage.get(), charmStorage.get(), profileStore.get(), subscriptions.get(), favorites.get(), subscriptionsHelper.get(), membersRepository.get(), utilities.get(), coroutineScope.get());
  }

  /**
   * Static equivalent of the constructor, returning a new factory each time.
   */
  public static MembersListFactory create(Provider<SocketConnection> connection,
      Provider<PresenceProfileStorage> profileStorage,
      Provider<CharmRepo> charmStorage,
      Provider<GroupRepo> profileStore,
      Provider<ContactListRepo> subscriptions,
      Provider<FavoriteManager> favorites,
      Provider<BlockedListRepo> subscriptionsHelper,
      Provider<MemberGroupCache> membersRepository,
      Provider<ExpiringCacheFactory> utilities,
      Provider<CoroutineDispatcher> coroutineScope) {
    return new MembersListFactory(connection, profileStorage, charmStorage, profileStore, subscriptions, favorites, subscriptionsHelper, membersRepository, utilities, coroutineScope);
  }

  /**
   * The arguments go positionally and unchanged to the view model constructor, so reordering these
   * parameters requires the same change there and in get().
   */
  public static MemberListSearchMembersViewModelImpl newInstance(SocketConnection connection,
      PresenceProfileStorage profileStorage, CharmRepo charmStorage, GroupRepo profileStore,
      ContactListRepo subscriptions, FavoriteManager favorites, BlockedListRepo subscriptionsHelper,
      MemberGroupCache membersRepository, ExpiringCacheFactory utilities,
      CoroutineDispatcher coroutineScope) {
    return new MemberListSearchMembersViewModelImpl(connection, profileStorage, charmStorage, profileStore, subscriptions, favorites, subscriptionsHelper, membersRepository, utilities, coroutineScope);
  }
}
