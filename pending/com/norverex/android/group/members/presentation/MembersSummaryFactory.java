package com.norverex.android.group.members.presentation;

import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.connection.SocketConnection;

import dagger.internal.Factory;
import kotlinx.coroutines.i0_2;

/**
 * The smallest members factory: a MemberSearchViewModel needs only these four sources.
 */
public final class MembersSummaryFactory implements Factory<MemberSearchViewModel> {
  private final q8.a_2<SocketConnection> connection;

  private final q8.a_2<PresenceProfileStorage> profileStorage;

  private final q8.a_2<CharmRepo> charmStorage;

  private final q8.a_2<i0_2> coroutineScope;

  /**
   * No null checks; a null source fails only when get() reads it.
   */
  public MembersSummaryFactory(q8.a_2<SocketConnection> connection,
      q8.a_2<PresenceProfileStorage> profileStorage,
      q8.a_2<CharmRepo> charmStorage,
      q8.a_2<i0_2> coroutineScope) {
    this.connection = connection;
    this.profileStorage = profileStorage;
    this.charmStorage = charmStorage;
    this.coroutineScope = coroutineScope;
  }

  @Override
  public MemberSearchViewModel get() {
    return newInstance(connection.get(), profileStorage.get(), charmStorage.get(), coroutineScope.get());
  }

  public static MembersSummaryFactory create(q8.a_2<SocketConnection> connection,
      q8.a_2<PresenceProfileStorage> profileStorage,
      q8.a_2<CharmRepo> charmStorage,
      q8.a_2<i0_2> coroutineScope) {
    return new MembersSummaryFactory(connection, profileStorage, charmStorage, coroutineScope);
  }

  public static MemberSearchViewModel newInstance(SocketConnection connection,
      PresenceProfileStorage profileStorage, CharmRepo charmStorage,
      i0_2 coroutineScope) {
    return new MemberSearchViewModel(connection, profileStorage, charmStorage, coroutineScope);
  }
}
