package com.norverex.android.group.members.presentation;

import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleRepository;
import com.norverex.android.gui.util.GroupRoleCacheFactory;

import dagger.internal.Factory;
import kotlinx.coroutines.i0_2;

/**
 * Builds a CrewViewModelImpl from seven sources. Unlike most members factories, it takes no
 * connection, profile storage or charm storage.
 */
public final class MembersSubscriptionFactory implements Factory<CrewViewModelImpl> {
  /**
   * Here grouproleSubscriptions is a GroupRoleRepository. In MembersScreenFactory the same name
   * holds a GroupMemberListRepo.
   */
  private final q8.a_2<GroupRoleRepository> grouproleSubscriptions;

  /**
   * The singular "subscriptionHelper" is the GroupMemberListRepo. The plural "subscriptionsHelper"
   * below is the BlockedListRepo.
   */
  private final q8.a_2<GroupMemberListRepo> subscriptionHelper;

  private final q8.a_2<ContactListRepo> subscriptions;

  private final q8.a_2<FavoriteManager> favorites;

  private final q8.a_2<BlockedListRepo> subscriptionsHelper;

  private final q8.a_2<GroupRoleCacheFactory> utilities;

  private final q8.a_2<i0_2> coroutineScope;

  /**
   * Sources are stored as given; a null one fails only when get() reads it.
   */
  public MembersSubscriptionFactory(q8.a_2<GroupRoleRepository> grouproleSubscriptions,
      q8.a_2<GroupMemberListRepo> subscriptionHelper,
      q8.a_2<ContactListRepo> subscriptions, q8.a_2<FavoriteManager> favorites,
      q8.a_2<BlockedListRepo> subscriptionsHelper,
      q8.a_2<GroupRoleCacheFactory> utilities,
      q8.a_2<i0_2> coroutineScope) {
    this.grouproleSubscriptions = grouproleSubscriptions;
    this.subscriptionHelper = subscriptionHelper;
    this.subscriptions = subscriptions;
    this.favorites = favorites;
    this.subscriptionsHelper = subscriptionsHelper;
    this.utilities = utilities;
    this.coroutineScope = coroutineScope;
  }

  @Override
  public CrewViewModelImpl get() {
    return newInstance(grouproleSubscriptions.get(), subscriptionHelper.get(), subscriptions.get(), favorites.get(), subscriptionsHelper.get(), utilities.get(), coroutineScope.get());
  }

  public static MembersSubscriptionFactory create(
      q8.a_2<GroupRoleRepository> grouproleSubscriptions,
      q8.a_2<GroupMemberListRepo> subscriptionHelper,
      q8.a_2<ContactListRepo> subscriptions, q8.a_2<FavoriteManager> favorites,
      q8.a_2<BlockedListRepo> subscriptionsHelper,
      q8.a_2<GroupRoleCacheFactory> utilities,
      q8.a_2<i0_2> coroutineScope) {
    return new MembersSubscriptionFactory(grouproleSubscriptions, subscriptionHelper, subscriptions, favorites, subscriptionsHelper, utilities, coroutineScope);
  }

  public static CrewViewModelImpl newInstance(GroupRoleRepository grouproleSubscriptions,
      GroupMemberListRepo subscriptionHelper, ContactListRepo subscriptions,
      FavoriteManager favorites, BlockedListRepo subscriptionsHelper,
      GroupRoleCacheFactory utilities, i0_2 coroutineScope) {
    return new CrewViewModelImpl(grouproleSubscriptions, subscriptionHelper, subscriptions, favorites, subscriptionsHelper, utilities, coroutineScope);
  }
}
