package com.norverex.android.audiostageadminpanel.presentation.gateway;

import com.norverex.android.base.members.MemberRepository.MemberRepositoryFactory;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Each get() resolves all eight dependencies and returns a new GatewayPresenter; nothing is kept
 * between calls.
 */
public final class GatewayPresenterFactory implements Factory<GatewayPresenter> {
  private final q8.a_2<GroupMemberListRepo> subscriptionStoreProvider;

  private final q8.a_2<MemberRepositoryFactory> membersListenerProvider;

  private final q8.a_2<PresenceProfileStorage> profileStorageProvider;

  private final q8.a_2<CharmRepo> charmStorageProvider;

  private final q8.a_2<ProfileStateSource> profileManagerProvider;

  private final q8.a_2<GroupRepo> profileCacheProvider;

  private final q8.a_2<SocketConnection> connectionSessionProvider;

  private final q8.a_2<CoroutineDispatcher> dispatcherProvider;

  /**
   * Providers are only stored here; no dependency is created until get() runs.
   */
  public GatewayPresenterFactory(q8.a_2<GroupMemberListRepo> subscriptionStoreProvider,
      q8.a_2<MemberRepositoryFactory> membersListenerProvider,
      q8.a_2<PresenceProfileStorage> profileStorageProvider,
      q8.a_2<CharmRepo> charmStorageProvider,
      q8.a_2<ProfileStateSource> profileManagerProvider,
      q8.a_2<GroupRepo> profileCacheProvider,
      q8.a_2<SocketConnection> connectionSessionProvider,
      q8.a_2<CoroutineDispatcher> dispatcherProvider) {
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
      q8.a_2<GroupMemberListRepo> subscriptionStoreProvider,
      q8.a_2<MemberRepositoryFactory> membersListenerProvider,
      q8.a_2<PresenceProfileStorage> profileStorageProvider,
      q8.a_2<CharmRepo> charmStorageProvider,
      q8.a_2<ProfileStateSource> profileManagerProvider,
      q8.a_2<GroupRepo> profileCacheProvider,
      q8.a_2<SocketConnection> connectionSessionProvider,
      q8.a_2<CoroutineDispatcher> dispatcherProvider) {
    return new GatewayPresenterFactory(subscriptionStoreProvider, membersListenerProvider, profileStorageProvider, charmStorageProvider, profileManagerProvider, profileCacheProvider, connectionSessionProvider, dispatcherProvider);
  }

  /**
   * Parameter order mirrors the GatewayPresenter constructor exactly. When reordering, check the
   * constructor rather than the names: membersListener is a MemberRepositoryFactory and
   * profileCache is a GroupRepo.
   */
  public static GatewayPresenter newInstance(GroupMemberListRepo subscriptionStore,
      MemberRepositoryFactory membersListener, PresenceProfileStorage profileStorage,
      CharmRepo charmStorage, ProfileStateSource profileManager, GroupRepo profileCache,
      SocketConnection connectionSession, CoroutineDispatcher dispatcher) {
    return new GatewayPresenter(subscriptionStore, membersListener, profileStorage, charmStorage, profileManager, profileCache, connectionSession, dispatcher);
  }

  @Override
  public GatewayPresenter get() {
    // Providers are resolved left to right in constructor order, with the dispatcher last.
    return newInstance(subscriptionStoreProvider.get(), membersListenerProvider.get(), profileStorageProvider.get(), charmStorageProvider.get(), profileManagerProvider.get(), profileCacheProvider.get(), connectionSessionProvider.get(), dispatcherProvider.get());
  }
}
