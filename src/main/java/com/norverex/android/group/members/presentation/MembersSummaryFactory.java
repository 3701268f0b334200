/*
 * Builds MemberSearchViewModel objects from four providers: connection, profile storage, charm
 * storage and a CoroutineDispatcher. get() resolves all four on each call and passes them through
 * newInstance to the view model constructor.
 */
package com.norverex.android.group.members.presentation;

import javax.inject.Provider;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import kotlinx.coroutines.CoroutineDispatcher;

public final class MembersSummaryFactory implements Factory<MemberSearchViewModel> {
  private final Provider<SocketConnection> connection;

  private final Provider<PresenceProfileStorage> profileStorage;

  private final Provider<CharmRepo> charmStorage;

  private final Provider<CoroutineDispatcher> coroutineScope;

  /**
   * Providers are kept as given; a null one fails only when get() reaches it.
   */
  public MembersSummaryFactory(Provider<SocketConnection> connection,
      Provider<PresenceProfileStorage> profileStorage,
      Provider<CharmRepo> charmStorage,
      Provider<CoroutineDispatcher> coroutineScope) {
    this.connection = connection;
    this.profileStorage = profileStorage;
    this.charmStorage = charmStorage;
    this.coroutineScope = coroutineScope;
  }

  /**
   * A new view model is created each time; sharing of its four collaborators is decided by the
   * providers.
   */
  @Override
  public MemberSearchViewModel get() {
    return newInstance(connection.get(), profileStorage.get(), charmStorage.get(), coroutineScope.get());
  }

  public static MembersSummaryFactory create(Provider<SocketConnection> connection,
      Provider<PresenceProfileStorage> profileStorage,
      Provider<CharmRepo> charmStorage,
      Provider<CoroutineDispatcher> coroutineScope) {
    return new MembersSummaryFactory(connection, profileStorage, charmStorage, coroutineScope);
  }

  /**
   * Passes the four arguments by position, so this order must match the MemberSearchViewModel
   * constructor.
   */
  public static MemberSearchViewModel newInstance(SocketConnection connection,
      PresenceProfileStorage profileStorage, CharmRepo charmStorage,
      CoroutineDispatcher coroutineScope) {
    return new MemberSearchViewModel(connection, profileStorage, charmStorage, coroutineScope);
  }
}
