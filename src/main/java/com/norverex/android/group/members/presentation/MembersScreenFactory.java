/*
 * Builds MembersViewModelImpl objects from thirteen providers, the largest set among these
 * factories. The constructor or create() stores them in final fields. get() resolves every
 * provider per call and passes the thirteen values to newInstance, which forwards them to the view
 * model constructor. Only the providers are kept, so repeated get() calls give separate view
 * models.
 */
package com.norverex.android.group.members.presentation;

import javax.inject.Provider;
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
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Through dagger's Factory interface this is also a javax.inject.Provider of MembersViewModelImpl.
 */
public final class MembersScreenFactory implements Factory<MembersViewModelImpl> {
  /**
   * Takes the plain Application, whereas GroupRoleFactory asks for NorverexApplication.
   */
  private final Provider<Application> application;

  private final Provider<PresenceProfileStorage> profileStorage;

  private final Provider<ContactListRepo> subscriptions;

  private final Provider<FavoriteManager> favorites;

  private final Provider<BlockedListRepo> subscriptionsHelper;

  private final Provider<CharmRepo> charmStorage;

  /**
   * grouproleSubscriptions here supplies a GroupMemberListRepo, whereas MembersSubscriptionFactory
   * uses the same field name for a GroupRoleRepository.
   */
  private final Provider<GroupMemberListRepo> grouproleSubscriptions;

  /**
   * membersFeature supplies MemberRepositoryFactory, the type nested in MemberRepository, not a
   * repository instance itself.
   */
  private final Provider<MemberRepositoryFactory> membersFeature;

  private final Provider<GroupRepo> profileStore;

  /**
   * profiles supplies a ProfileStateSource, distinct from the PresenceProfileStorage in
   * profileStorage and the GroupRepo in profileStore.
   */
  private final Provider<ProfileStateSource> profiles;

  private final Provider<MemberGroupCache> membersRepository;

  private final Provider<ExpiringCacheFactory> utilities;

  private final Provider<CoroutineDispatcher> coroutineScope;

  /**
   * All thirteen parameter types differ, so passing arguments in the wrong order to the view model
   * constructor will not compile, provided that constructor keeps distinct types.
   */
  public MembersScreenFactory(Provider<Application> application,
      Provider<PresenceProfileStorage> profileStorage,
      Provider<ContactListRepo> subscriptions, Provider<FavoriteManager> favorites,
      Provider<BlockedListRepo> subscriptionsHelper, Provider<CharmRepo> charmStorage,
      Provider<GroupMemberListRepo> grouproleSubscriptions,
      Provider<MemberRepositoryFactory> membersFeature,
      Provider<GroupRepo> profileStore,
      Provider<ProfileStateSource> profiles,
      Provider<MemberGroupCache> membersRepository,
      Provider<ExpiringCacheFactory> utilities,
      Provider<CoroutineDispatcher> coroutineScope) {
        // Providers are stored without null checks and are not resolved here; any failure in a
        // binding appears at the first get().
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

  /**
   * Each call asks all thirteen providers again and builds a fresh view model; whether the values
   * are shared across calls depends on how the providers are scoped.
   */
  @Override
  public MembersViewModelImpl get() {
    return newInstance(application.get(), profileStorage.get(), subscriptions.get(), favorites.get(), subscriptionsHelper.get(), charmStorage.get(), grouproleSubscriptions.get(), membersFeature.get(), profileStore.get(), profiles.get(), membersRepository.get(), utilities.get(), coroutineScope.get());
  }

  /**
   * Static entry point that simply constructs a new factory from the same thirteen providers.
   */
  public static MembersScreenFactory create(Provider<Application> application,
      Provider<PresenceProfileStorage> profileStorage,
      Provider<ContactListRepo> subscriptions, Provider<FavoriteManager> favorites,
      Provider<BlockedListRepo> subscriptionsHelper, Provider<CharmRepo> charmStorage,
      Provider<GroupMemberListRepo> grouproleSubscriptions,
      Provider<MemberRepositoryFactory> membersFeature,
      Provider<GroupRepo> profileStore,
      Provider<ProfileStateSource> profiles,
      Provider<MemberGroupCache> membersRepository,
      Provider<ExpiringCacheFactory> utilities,
      Provider<CoroutineDispatcher> coroutineScope) {
    return new MembersScreenFactory(application, profileStorage, subscriptions, favorites, subscriptionsHelper, charmStorage, grouproleSubscriptions, membersFeature, profileStore, profiles, membersRepository, utilities, coroutineScope);
  }

  /**
   * Arguments are forwarded unchanged and by position; this order must match the
   * MembersViewModelImpl constructor and the order used in get().
   */
  public static MembersViewModelImpl newInstance(Application application,
      PresenceProfileStorage profileStorage, ContactListRepo subscriptions, FavoriteManager favorites,
      BlockedListRepo subscriptionsHelper, CharmRepo charmStorage,
      GroupMemberListRepo grouproleSubscriptions, MemberRepositoryFactory membersFeature,
      GroupRepo profileStore, ProfileStateSource profiles, MemberGroupCache membersRepository,
      ExpiringCacheFactory utilities, CoroutineDispatcher coroutineScope) {
    return new MembersViewModelImpl(application, profileStorage, subscriptions, favorites, subscriptionsHelper, charmStorage, grouproleSubscriptions, membersFeature, profileStore, profiles, membersRepository, utilities, coroutineScope);
  }
}
