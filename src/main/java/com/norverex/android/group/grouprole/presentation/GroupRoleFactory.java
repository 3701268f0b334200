/*
 * Builds GroupRoleViewModelImpl objects from ten providers that are fixed when the factory is
 * created. The constructor or create() stores the providers. get() asks each one for a value and
 * passes the ten results to newInstance, which calls the view model's constructor. Callers that
 * already hold the ten objects can call newInstance directly and skip the providers.
 */
package com.norverex.android.group.grouprole.presentation;

import javax.inject.Provider;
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
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Implementing dagger's Factory makes this usable anywhere a javax.inject.Provider of
 * GroupRoleViewModelImpl is expected.
 */
public final class GroupRoleFactory implements Factory<GroupRoleViewModelImpl> {
  private final Provider<NorverexApplication> application;

  private final Provider<GroupRoleRepository> subscriptions;

  private final Provider<GroupListRepo> subscriptionsCache;

  private final Provider<InfoSheetCallbacks> gpsDispatch;

  private final Provider<ProfileStateSource> profileRepository;

  private final Provider<GroupRoleCacheFactory> utilities;

  private final Provider<SocketConnection> connection;

  private final Provider<PresenceProfileStorage> profileStorage;

  private final Provider<CharmRepo> charmStorage;

  private final Provider<CoroutineDispatcher> coroutineScope;

  /**
   * The application provider is typed NorverexApplication, not the plain Application, so only that
   * subclass can be supplied here.
   */
  public GroupRoleFactory(Provider<NorverexApplication> application,
      Provider<GroupRoleRepository> subscriptions,
      Provider<GroupListRepo> subscriptionsCache,
      Provider<InfoSheetCallbacks> gpsDispatch,
      Provider<ProfileStateSource> profileRepository,
      Provider<GroupRoleCacheFactory> utilities,
      Provider<SocketConnection> connection,
      Provider<PresenceProfileStorage> profileStorage,
      Provider<CharmRepo> charmStorage,
      Provider<CoroutineDispatcher> coroutineScope) {
        // Every field is final, so the providers cannot be swapped after construction; none is
        // checked for null, so a missing provider fails only when get() calls it.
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

  /**
   * Each call asks every provider again and returns a new view model; nothing is cached here, so
   * whether two view models share a repository depends only on how each provider is bound. If a
   * provider throws, no view model is built.
   */
  @Override
  public GroupRoleViewModelImpl get() {
    return newInstance(application.get(), subscriptions.get(), subscriptionsCache.get(), gpsDispatch.get(), profileRepository.get(), utilities.get(), connection.get(), profileStorage.get(), charmStorage.get(), coroutineScope.get());
  }

  /**
   * Static entry point that does exactly what the constructor does; two calls give two independent
   * factories holding the same providers.
   */
  public static GroupRoleFactory create(Provider<NorverexApplication> application,
      Provider<GroupRoleRepository> subscriptions,
      Provider<GroupListRepo> subscriptionsCache,
      Provider<InfoSheetCallbacks> gpsDispatch,
      Provider<ProfileStateSource> profileRepository,
      Provider<GroupRoleCacheFactory> utilities,
      Provider<SocketConnection> connection,
      Provider<PresenceProfileStorage> profileStorage,
      Provider<CharmRepo> charmStorage,
      Provider<CoroutineDispatcher> coroutineScope) {
    return new GroupRoleFactory(application, subscriptions, subscriptionsCache, gpsDispatch, profileRepository, utilities, connection, profileStorage, charmStorage, coroutineScope);
  }

  /**
   * Arguments go to the GroupRoleViewModelImpl constructor by position and unchanged, so this
   * parameter order must match that constructor, and get() must pass its values in the same order.
   */
  public static GroupRoleViewModelImpl newInstance(NorverexApplication application,
      GroupRoleRepository subscriptions, GroupListRepo subscriptionsCache,
      InfoSheetCallbacks gpsDispatch, ProfileStateSource profileRepository,
      GroupRoleCacheFactory utilities, SocketConnection connection,
      PresenceProfileStorage profileStorage, CharmRepo charmStorage,
      CoroutineDispatcher coroutineScope) {
    return new GroupRoleViewModelImpl(application, subscriptions, subscriptionsCache, gpsDispatch, profileRepository, utilities, connection, profileStorage, charmStorage, coroutineScope);
  }
}
