/*
 * Dagger factory that builds LegacyMessageController from ten injected providers. get() reads
 * every provider and passes the values positionally to newInstance, which calls the controller
 * constructor. Each construction registers a login listener, a server reset listener and a
 * completion listener, and puts the controller into SingletonProvider. So every get() call adds
 * another set of listeners rather than returning an existing controller.
 */
package com.norverex.core.controller.message;

import app.analytics.InfoSheetCallbacks;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.connection.ack.AckRequestFactory;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.tip.TipService;
import com.norverex.android.base.util.ConnectionStateHolder;
import com.norverex.connection.SocketClient;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MessageControllerFactory
  implements Factory<LegacyMessageController> {
  private final Provider<SocketClient> connectionProvider;

  private final Provider<AckRequestFactory> ackManagerProvider;

  private final Provider<ProfileStateSource> profileManagerProvider;

  /**
   * Supplies the LoginController whose login and logout events drive subscription start and
   * timestamp reset.
   */
  private final Provider<LoginController> loginManagerProvider;

  private final Provider<MessageStore> messageStoreProvider;

  private final Provider<TipService> tipManagerProvider;

  /**
   * Supplies the InfoSheetCallbacks that the controller uses to store tips after a successful
   * send.
   */
  private final Provider<InfoSheetCallbacks> tipRepositoryProvider;

  /**
   * Supplies the adapter that builds a conversation-list response handler for each fetch the
   * subscription manager sends.
   */
  private final Provider<ConversationListResponseHandler.ConversationListResponseHandlerFactory> conversationListProviderProvider;

  /**
   * Supplies the ServerEventController whose reset and completion events trigger resubscription.
   */
  private final Provider<ServerEventController> connectionManagerProvider;

  /**
   * Supplies the ConnectionStateHolder that gives each subscription manager its progress listener.
   */
  private final Provider<ConnectionStateHolder> utilProvider;

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public MessageControllerFactory(final Provider<SocketClient> connectionProvider, final Provider<AckRequestFactory> ackManagerProvider, final Provider<ProfileStateSource> profileManagerProvider, final Provider<LoginController> loginManagerProvider, final Provider<MessageStore> messageStoreProvider, final Provider<TipService> tipManagerProvider, final Provider<InfoSheetCallbacks> tipRepositoryProvider, final Provider<ConversationListResponseHandler.ConversationListResponseHandlerFactory> conversationListProviderProvider, final Provider<ServerEventController> connectionManagerProvider, final Provider<ConnectionStateHolder> utilProvider) {
    this.connectionProvider = connectionProvider;
    this.ackManagerProvider = ackManagerProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.messageStoreProvider = messageStoreProvider;
    this.tipManagerProvider = tipManagerProvider;
    this.tipRepositoryProvider = tipRepositoryProvider;
    this.conversationListProviderProvider = conversationListProviderProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.utilProvider = utilProvider;
  }

  public static MessageControllerFactory create(final Provider<SocketClient> connectionProvider, final Provider<AckRequestFactory> ackManagerProvider, final Provider<ProfileStateSource> profileManagerProvider, final Provider<LoginController> loginManagerProvider, final Provider<MessageStore> messageStoreProvider, final Provider<TipService> tipManagerProvider, final Provider<InfoSheetCallbacks> tipRepositoryProvider, final Provider<ConversationListResponseHandler.ConversationListResponseHandlerFactory> conversationListProviderProvider, final Provider<ServerEventController> connectionManagerProvider, final Provider<ConnectionStateHolder> utilProvider) {
    return new  MessageControllerFactory(connectionProvider, ackManagerProvider, profileManagerProvider, loginManagerProvider, messageStoreProvider, tipManagerProvider, tipRepositoryProvider, conversationListProviderProvider, connectionManagerProvider, utilProvider);
  }

  /**
   * Builds without providers. The parameter order must match the LegacyMessageController
   * constructor, since each value fills the slot in the same position.
   */
  public static LegacyMessageController newInstance(final SocketClient socketClient, final AckRequestFactory ackManager, final ProfileStateSource profileManager, final LoginController loginManager, final MessageStore messageStore, final TipService tipManager, final InfoSheetCallbacks tipRepository, final ConversationListResponseHandler.ConversationListResponseHandlerFactory conversationListProvider, final ServerEventController serverEventController, final ConnectionStateHolder util) {
    return new LegacyMessageController(socketClient, ackManager, profileManager, loginManager, messageStore, tipManager, tipRepository, conversationListProvider, serverEventController, util);
  }

  @Override
  public LegacyMessageController get() {
    // Each call reads every provider and constructs a new controller, which registers its
    // listeners again.
    return newInstance(connectionProvider.get(), ackManagerProvider.get(), profileManagerProvider.get(), loginManagerProvider.get(), messageStoreProvider.get(), tipManagerProvider.get(), tipRepositoryProvider.get(), conversationListProviderProvider.get(), connectionManagerProvider.get(), utilProvider.get());
  }
}
