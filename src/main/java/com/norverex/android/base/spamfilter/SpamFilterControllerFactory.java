/*
 * Builds SpamFilterController objects for Dagger from a ContactListRepo, a SocketClient, a
 * ProfileStateSource and a ServerEventController, read once per get() and passed in constructor
 * order. Building the controller registers an id listener on the queue it receives. So each get()
 * or newInstance call adds one more listener, and each such controller sends its own setting fetch
 * on every id change.
 */
package com.norverex.android.base.spamfilter;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SpamFilterControllerFactory implements Factory<SpamFilterController> {
  private final Provider subscriptionsProvider;

  private final Provider connectionProvider;

  private final Provider profileStateProvider;

  private final Provider queueProvider;

  public SpamFilterControllerFactory(Provider<ContactListRepo> subscriptionsProvider, Provider<SocketClient> connectionProvider, Provider<ProfileStateSource> profileStateProvider, Provider<ServerEventController> queueProvider) {
    this.subscriptionsProvider = subscriptionsProvider;
    this.connectionProvider = connectionProvider;
    this.profileStateProvider = profileStateProvider;
    this.queueProvider = queueProvider;
  }

  public static SpamFilterControllerFactory create(Provider subscriptionsProvider, Provider connectionProvider, Provider profileStateProvider, Provider queueProvider) {
    return new SpamFilterControllerFactory(subscriptionsProvider, connectionProvider, profileStateProvider, queueProvider);
  }

  public static SpamFilterController newInstance(ContactListRepo subscriptions,
      SocketClient connection, ProfileStateSource profileState, ServerEventController queue) {
    return new SpamFilterController(subscriptions, connection, profileState, queue);
  }

  @Override
  public SpamFilterController get() {
    // The raw providers are cast here, so a misbound provider fails on this call. The queue is
    // used only in the constructor, to register the id listener.
    return newInstance((ContactListRepo) subscriptionsProvider.get(), (SocketClient) connectionProvider.get(), (ProfileStateSource) profileStateProvider.get(), (ServerEventController) queueProvider.get());
  }
}
