package com.norverex.android.group.grouprole.presentation;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleRepository;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.gui.util.GroupRoleCacheFactory;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import app.analytics.InfoSheetCallbacks;
import kotlinx.coroutines.i0_2;

/**
 * Builds a GroupRoleViewModelImpl from ten held sources. Each source is read on every get(), not
 * once at construction.
 */
public final class GroupRoleFactory implements Factory<GroupRoleViewModelImpl> {
  private final q8.a_2<NorverexApplication> application;

  /**
   * Despite the name, this holds a GroupRoleRepository. In the members factories "subscriptions"
   * is a ContactListRepo, so go by the type.
   */
  private final q8.a_2<GroupRoleRepository> subscriptions;

  private final q8.a_2<GroupListRepo> subscriptionsCache;

  private final q8.a_2<InfoSheetCallbacks> gpsDispatch;

  private final q8.a_2<ProfileStateSource> profileRepository;

  /**
   * Here "utilities" is a GroupRoleCacheFactory. MembersListFactory and MembersScreenFactory use
   * the same name for an ExpiringCacheFactory.
   */
  private final q8.a_2<GroupRoleCacheFactory> utilities;

  private final q8.a_2<SocketConnection> connection;

  private final q8.a_2<PresenceProfileStorage> profileStorage;

  private final q8.a_2<CharmRepo> charmStorage;

  private final q8.a_2<i0_2> coroutineScope;

  /**
   * Sources are stored without null checks, so a null one only fails, with a NullPointerException,
   * when get() runs.
   */
  public GroupRoleFactory(q8.a_2<NorverexApplication> application,
      q8.a_2<GroupRoleRepository> subscriptions,
      q8.a_2<GroupListRepo> subscriptionsCache,
      q8.a_2<InfoSheetCallbacks> gpsDispatch,
      q8.a_2<ProfileStateSource> profileRepository,
      q8.a_2<GroupRoleCacheFactory> utilities,
      q8.a_2<SocketConnection> connection,
      q8.a_2<PresenceProfileStorage> profileStorage,
      q8.a_2<CharmRepo> charmStorage,
      q8.a_2<i0_2> coroutineScope) {
        this.application = application;
        this.subscriptions = subscriptions;
        this.subscriptionsCache = subscriptionsCache;
        this.gpsDispatch = gpsDispatch;
        this.profileRepository = profileRepository;
        this.utilities = utilities;
        this.connection = connection;
        this.profileStorage = profileStorage;
        this.charmStorage = charmStorage;
        this.coroutineScope = coroutineScope;
      }

  @Override
  public GroupRoleViewModelImpl get() {
    return newInstance(application.get(), subscriptions.get(), subscriptionsCache.get(), gpsDispatch.get(), profileRepository.get(), utilities.get(), connection.get(), profileStorage.get(), charmStorage.get(), coroutineScope.get());
  }

  /**
   * Returns a new factory on every call, unlike the no-argument factories, which hand out one
   * shared instance.
   */
  public static GroupRoleFactory create(q8.a_2<NorverexApplication> application,
      q8.a_2<GroupRoleRepository> subscriptions,
      q8.a_2<GroupListRepo> subscriptionsCache,
      q8.a_2<InfoSheetCallbacks> gpsDispatch,
      q8.a_2<ProfileStateSource> profileRepository,
      q8.a_2<GroupRoleCacheFactory> utilities,
      q8.a_2<SocketConnection> connection,
      q8.a_2<PresenceProfileStorage> profileStorage,
      q8.a_2<CharmRepo> charmStorage,
      q8.a_2<i0_2> coroutineScope) {
    return new GroupRoleFactory(application, subscriptions, subscriptionsCache, gpsDispatch, profileRepository, utilities, connection, profileStorage, charmStorage, coroutineScope);
  }

  /**
   * Takes already-resolved values, so a view model can be built without the held sources, for
   * example with hand-made dependencies.
   */
  public static GroupRoleViewModelImpl newInstance(NorverexApplication application,
      GroupRoleRepository subscriptions, GroupListRepo subscriptionsCache,
      InfoSheetCallbacks gpsDispatch, ProfileStateSource profileRepository,
      GroupRoleCacheFactory utilities, SocketConnection connection,
      PresenceProfileStorage profileStorage, CharmRepo charmStorage,
      i0_2 coroutineScope) {
    return new GroupRoleViewModelImpl(application, subscriptions, subscriptionsCache, gpsDispatch, profileRepository, utilities, connection, profileStorage, charmStorage, coroutineScope);
  }
}
