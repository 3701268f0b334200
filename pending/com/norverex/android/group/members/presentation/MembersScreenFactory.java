package com.norverex.android.group.members.presentation;

import android.app.Application;

import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.members.MemberGroupCache;
import com.norverex.android.base.members.MemberRepository.MemberRepositoryFactory;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;
import com.norverex.android.gui.util.ExpiringCacheFactory;

import dagger.internal.Factory;
import kotlinx.coroutines.i0_2;

/**
 * The largest members factory: thirteen sources feed one MembersViewModelImpl, and all are read
 * again on every get().
 */
public final class MembersScreenFactory implements Factory<MembersViewModelImpl> {
  /**
   * Takes the plain Application, whereas GroupRoleFactory asks for NorverexApplication.
   */
  private final q8.a_2<Application> application;

  private final q8.a_2<PresenceProfileStorage> profileStorage;

  private final q8.a_2<ContactListRepo> subscriptions;

  private final q8.a_2<FavoriteManager> favorites;

  private final q8.a_2<BlockedListRepo> subscriptionsHelper;

  private final q8.a_2<CharmRepo> charmStorage;

  /**
   * Despite the name, grouproleSubscriptions here is a GroupMemberListRepo, not the
   * GroupRoleRepository it names in MembersSubscriptionFactory.
   */
  private final q8.a_2<GroupMemberListRepo> grouproleSubscriptions;

  private final q8.a_2<MemberRepositoryFactory> membersFeature;

  private final q8.a_2<GroupRepo> profileStore;

  /**
   * profiles (ProfileStateSource), profileStorage (PresenceProfileStorage) and profileStore
   * (GroupRepo) are three different types. Keep them apart when reordering parameters.
   */
  private final q8.a_2<ProfileStateSource> profiles;

  private final q8.a_2<MemberGroupCache> membersRepository;

  private final q8.a_2<ExpiringCacheFactory> utilities;

  private final q8.a_2<i0_2> coroutineScope;

  /**
   * Sources are stored unchecked; a null one only fails when get() runs.
   */
  public MembersScreenFactory(q8.a_2<Application> application,
      q8.a_2<PresenceProfileStorage> profileStorage,
      q8.a_2<ContactListRepo> subscriptions, q8.a_2<FavoriteManager> favorites,
      q8.a_2<BlockedListRepo> subscriptionsHelper, q8.a_2<CharmRepo> charmStorage,
      q8.a_2<GroupMemberListRepo> grouproleSubscriptions,
      q8.a_2<MemberRepositoryFactory> membersFeature,
      q8.a_2<GroupRepo> profileStore,
      q8.a_2<ProfileStateSource> profiles,
      q8.a_2<MemberGroupCache> membersRepository,
      q8.a_2<ExpiringCacheFactory> utilities,
      q8.a_2<i0_2> coroutineScope) {
        this.application = application;
        this.profileStorage = profileStorage;
        this.subscriptions = subscriptions;
        this.favorites = favorites;
        this.subscriptionsHelper = subscriptionsHelper;
        this.charmStorage = charmStorage;
        this.grouproleSubscriptions = grouproleSubscriptions;
        this.membersFeature = membersFeature;
        this.profileStore = profileStore;
        this.profiles = profiles;
        this.membersRepository = membersRepository;
        this.utilities = utilities;
        this.coroutineScope = coroutineScope;
      }

  @Override
  public MembersViewModelImpl get() {
    return newInstance(application.get(), profileStorage.get(), subscriptions.get(), favorites.get(), subscriptionsHelper.get(), charmStorage.get(), grouproleSubscriptions.get(), membersFeature.get(), profileStore.get(), profiles.get(), membersRepository.get(), utilities.get(), coroutineScope.get());
  }

  public static MembersScreenFactory create(q8.a_2<Application> application,
      q8.a_2<PresenceProfileStorage> profileStorage,
      q8.a_2<ContactListRepo> subscriptions, q8.a_2<FavoriteManager> favorites,
      q8.a_2<BlockedListRepo> subscriptionsHelper, q8.a_2<CharmRepo> charmStorage,
      q8.a_2<GroupMemberListRepo> grouproleSubscriptions,
      q8.a_2<MemberRepositoryFactory> membersFeature,
      q8.a_2<GroupRepo> profileStore,
      q8.a_2<ProfileStateSource> profiles,
      q8.a_2<MemberGroupCache> membersRepository,
      q8.a_2<ExpiringCacheFactory> utilities,
      q8.a_2<i0_2> coroutineScope) {
    return new MembersScreenFactory(application, profileStorage, subscriptions, favorites, subscriptionsHelper, charmStorage, grouproleSubscriptions, membersFeature, profileStore, profiles, membersRepository, utilities, coroutineScope);
  }

  /**
   * Builds the view model from already-resolved values, bypassing the held sources entirely.
   */
  public static MembersViewModelImpl newInstance(Application application,
      PresenceProfileStorage profileStorage, ContactListRepo subscriptions, FavoriteManager favorites,
      BlockedListRepo subscriptionsHelper, CharmRepo charmStorage,
      GroupMemberListRepo grouproleSubscriptions, MemberRepositoryFactory membersFeature,
      GroupRepo profileStore, ProfileStateSource profiles, MemberGroupCache membersRepository,
      ExpiringCacheFactory utilities, i0_2 coroutineScope) {
    return new MembersViewModelImpl(application, profileStorage, subscriptions, favorites, subscriptionsHelper, charmStorage, grouproleSubscriptions, membersFeature, profileStore, profiles, membersRepository, utilities, coroutineScope);
  }
}
