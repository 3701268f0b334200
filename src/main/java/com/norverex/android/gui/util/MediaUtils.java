package com.norverex.android.gui.util;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.connection.SocketClient;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Makes PresenceChangers: the socket and the signed-in user come from the graph on each get(), the
 * parent scope from the caller.
 */
public final class MediaUtils {
  private final Provider<SocketClient> webSocketProvider;

  private final Provider<ProfileStateSource> loggedInUserProvider;

  public MediaUtils(Provider<SocketClient> webSocketProvider, Provider<ProfileStateSource> loggedInUserProvider) {
    this.webSocketProvider = webSocketProvider;
    this.loggedInUserProvider = loggedInUserProvider;
  }

  public static MediaUtils create(Provider<SocketClient> webSocketProvider, Provider<ProfileStateSource> loggedInUserProvider) {
    return new MediaUtils(webSocketProvider, loggedInUserProvider);
  }

  public PresenceChanger get(CoroutineScope parentScope) {
    return new PresenceChanger(webSocketProvider.get(), loggedInUserProvider.get(), parentScope);
  }
}
