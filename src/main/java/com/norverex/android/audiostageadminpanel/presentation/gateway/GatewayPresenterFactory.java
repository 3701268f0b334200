/*
 * Builds GatewayPresenter objects for Dagger from eight Providers: group member lists, a member
 * repository factory, presence profile storage, charm storage, a profile state source, a group
 * repo, the socket connection and a coroutine dispatcher. The constructor and the static create
 * only store the Providers, and nothing is resolved until get() runs. get() pulls one value from
 * each Provider and hands them to newInstance, which calls the presenter constructor directly. The
 * argument order in newInstance must therefore follow the presenter's constructor parameters.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway;

import com.norverex.android.base.members.MemberRepository.MemberRepositoryFactory;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class GatewayPresenterFactory implements Factory<GatewayPresenter> {
  private final Provider<GroupMemberListRepo> subscriptionStoreProvider;

  private final Provider<MemberRepositoryFactory> membersListenerProvider;

  private final Provider<PresenceProfileStorage> profileStorageProvider;

  private final Provider<CharmRepo> charmStorageProvider;

  private final Provider<ProfileStateSource> profileManagerProvider;

  private final Provider<GroupRepo> profileCacheProvider;

  private final Provider<SocketConnection> connectionSessionProvider;

  /**
   * The presenter receives whatever CoroutineDispatcher the graph binds; this factory does not
   * pick one itself.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public GatewayPresenterFactory(Provider<GroupMemberListRepo> subscriptionStoreProvider,
      Provider<MemberRepositoryFactory> membersListenerProvider,
      Provider<PresenceProfileStorage> profileStorageProvider,
      Provider<CharmRepo> charmStorageProvider,
      Provider<ProfileStateSource> profileManagerProvider,
      Provider<GroupRepo> profileCacheProvider,
      Provider<SocketConnection> connectionSessionProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.subscriptionStoreProvider = subscriptionStoreProvider;
    this.membersListenerProvider = membersListenerProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.charmStorageProvider = charmStorageProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.profileCacheProvider = profileCacheProvider;
    this.connectionSessionProvider = connectionSessionProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static GatewayPresenterFactory create(
      Provider<GroupMemberListRepo> subscriptionStoreProvider,
      Provider<MemberRepositoryFactory> membersListenerProvider,
      Provider<PresenceProfileStorage> profileStorageProvider,
      Provider<CharmRepo> charmStorageProvider,
      Provider<ProfileStateSource> profileManagerProvider,
      Provider<GroupRepo> profileCacheProvider,
      Provider<SocketConnection> connectionSessionProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new GatewayPresenterFactory(subscriptionStoreProvider, membersListenerProvider, profileStorageProvider, charmStorageProvider, profileManagerProvider, profileCacheProvider, connectionSessionProvider, dispatcherProvider);
  }

  /**
   * Takes objects that are already resolved, so code outside Dagger can build a presenter with its
   * own instances. No null checks are made here.
   */
  public static GatewayPresenter newInstance(GroupMemberListRepo subscriptionStore,
      MemberRepositoryFactory membersListener, PresenceProfileStorage profileStorage,
      CharmRepo charmStorage, ProfileStateSource profileManager, GroupRepo profileCache,
      SocketConnection connectionSession, CoroutineDispatcher dispatcher) {
    return new GatewayPresenter(subscriptionStore, membersListener, profileStorage, charmStorage, profileManager, profileCache, connectionSession, dispatcher);
  }

  /**
   * Resolves all eight Providers on every call, left to right, and returns a new presenter each
   * time. Any caching of the presenter is left to the binding that uses this factory.
   */
  @Override
  public GatewayPresenter get() {
    return newInstance(subscriptionStoreProvider.get(), membersListenerProvider.get(), profileStorageProvider.get(), charmStorageProvider.get(), profileManagerProvider.get(), profileCacheProvider.get(), connectionSessionProvider.get(), dispatcherProvider.get());
  }
}
