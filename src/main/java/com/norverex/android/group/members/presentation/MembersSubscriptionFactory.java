/*
 * Builds CrewViewModelImpl objects from seven providers held in final fields. get() resolves each
 * provider on every call and passes the values through newInstance to the view model constructor.
 * Unlike the other members factories, it takes no connection, profile or charm storage.
 */
package com.norverex.android.group.members.presentation;

import javax.inject.Provider;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleRepository;
import com.norverex.android.gui.util.GroupRoleCacheFactory;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * As a dagger Factory it can be used directly as a Provider of CrewViewModelImpl.
 */
public final class MembersSubscriptionFactory implements Factory<CrewViewModelImpl> {
  private final Provider<GroupRoleRepository> grouproleSubscriptions;

  /**
   * subscriptionHelper (GroupMemberListRepo) and subscriptionsHelper (BlockedListRepo) differ by
   * one letter; the types keep them apart at compile time, so going by type avoids mixing them up.
   */
  private final Provider<GroupMemberListRepo> subscriptionHelper;

  private final Provider<ContactListRepo> subscriptions;

  private final Provider<FavoriteManager> favorites;

  private final Provider<BlockedListRepo> subscriptionsHelper;

  private final Provider<GroupRoleCacheFactory> utilities;

  private final Provider<CoroutineDispatcher> coroutineScope;

  /**
   * Only stores the providers; nothing is checked or resolved until get().
   */
  public MembersSubscriptionFactory(Provider<GroupRoleRepository> grouproleSubscriptions,
      Provider<GroupMemberListRepo> subscriptionHelper,
      Provider<ContactListRepo> subscriptions, Provider<FavoriteManager> favorites,
      Provider<BlockedListRepo> subscriptionsHelper,
      Provider<GroupRoleCacheFactory> utilities,
      Provider<CoroutineDispatcher> coroutineScope) {
    this.grouproleSubscriptions = grouproleSubscriptions;
    this.subscriptionHelper = subscriptionHelper;
    this.subscriptions = subscriptions;
    this.favorites = favorites;
    this.subscriptionsHelper = subscriptionsHelper;
    this.utilities = utilities;
    this.coroutineScope = coroutineScope;
  }

  /**
   * Returns a new view model per call and queries all seven providers each time.
   */
  @Override
  public CrewViewModelImpl get() {
    return newInstance(grouproleSubscriptions.get(), subscriptionHelper.get(), subscriptions.get(), favorites.get(), subscriptionsHelper.get(), utilities.get(), coroutineScope.get());
  }

  /**
   * Static equivalent of the constructor; every call creates a new factory.
   */
  public static MembersSubscriptionFactory create(
      Provider<GroupRoleRepository> grouproleSubscriptions,
      Provider<GroupMemberListRepo> subscriptionHelper,
      Provider<ContactListRepo> subscriptions, Provider<FavoriteManager> favorites,
      Provider<BlockedListRepo> subscriptionsHelper,
      Provider<GroupRoleCacheFactory> utilities,
      Provider<CoroutineDispatcher> coroutineScope) {
    return new MembersSubscriptionFactory(grouproleSubscriptions, subscriptionHelper, subscriptions, favorites, subscriptionsHelper, utilities, coroutineScope);
  }

  /**
   * Forwards its arguments positionally to the CrewViewModelImpl constructor, so this order must
   * match that constructor and the call in get().
   */
  public static CrewViewModelImpl newInstance(GroupRoleRepository grouproleSubscriptions,
      GroupMemberListRepo subscriptionHelper, ContactListRepo subscriptions,
      FavoriteManager favorites, BlockedListRepo subscriptionsHelper,
      GroupRoleCacheFactory utilities, CoroutineDispatcher coroutineScope) {
    return new CrewViewModelImpl(grouproleSubscriptions, subscriptionHelper, subscriptions, favorites, subscriptionsHelper, utilities, coroutineScope);
  }
}
