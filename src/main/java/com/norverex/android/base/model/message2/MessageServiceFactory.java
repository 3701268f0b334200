/*
 * Supplies MessageRepoImpl objects for Dagger from fourteen providers. They cover the app context,
 * connection and socket clients, login, profile and group data, the message database, spam
 * filtering, a ConversationRepository and coroutine helpers. create and the constructor only store
 * the providers; get() resolves each one and hands the values to newInstance, which passes them to
 * the MessageRepoImpl constructor in the same order. Nothing is cached, so each get() builds a new
 * repository.
 */
package com.norverex.android.base.model.message2;

import android.content.Context;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.message.ConversationSlowModeRepo;
import com.norverex.android.base.model.message.storage.MessageDatabase;
import com.norverex.android.base.model.message2.interactor.MessageHashRecorder;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.spamfilter.SpamFilterController;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MessageServiceFactory implements Factory<MessageRepoImpl> {
  /**
   * Context is held as a Provider like the rest, so the binding, not this class, decides which
   * Context instance arrives.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ServerEventController> connectionProvider;

  private final Provider<LoginController> loginProvider;

  private final Provider<SocketClient> socketClientProvider;

  private final Provider<ProfileStateSource> profileManagerProvider;

  private final Provider<MessageDatabase> databaseProvider;

  /**
   * A ConversationRepository is resolved through this provider on each get(), so building a
   * message repository also obtains that repository.
   */
  private final Provider<ConversationRepository> messageRepositoryProvider;

  private final Provider<SpamFilterController> spamFilterProvider;

  /**
   * Field names here do not always follow the types. This one yields a GroupRepo,
   * interactorProvider a MessageHashRecorder and messageStoreProvider a ConversationSlowModeRepo;
   * the generic type decides what is passed on.
   */
  private final Provider<GroupRepo> profileStorageProvider;

  private final Provider<GroupListRepo> subscriptionsProvider;

  private final Provider<MessageHashRecorder> interactorProvider;

  private final Provider<ConversationSlowModeRepo> messageStoreProvider;

  private final Provider<CoroutineScopeProvider> utilProvider;

  /**
   * The field named coroutineScopeProvider carries CoroutineDispatcher, while the CoroutineScopeProvider instance
   * travels through utilProvider.
   */
  private final Provider<CoroutineDispatcher> coroutineScopeProvider;

  /**
   * Stores providers only; no dependency, Context included, is looked up during construction.
   */
  public MessageServiceFactory(Provider<Context> contextProvider,
      Provider<ServerEventController> connectionProvider,
      Provider<LoginController> loginProvider, Provider<SocketClient> socketClientProvider,
      Provider<ProfileStateSource> profileManagerProvider,
      Provider<MessageDatabase> databaseProvider,
      Provider<ConversationRepository> messageRepositoryProvider,
      Provider<SpamFilterController> spamFilterProvider,
      Provider<GroupRepo> profileStorageProvider,
      Provider<GroupListRepo> subscriptionsProvider,
      Provider<MessageHashRecorder> interactorProvider,
      Provider<ConversationSlowModeRepo> messageStoreProvider,
      Provider<CoroutineScopeProvider> utilProvider,
      Provider<CoroutineDispatcher> coroutineScopeProvider) {
    this.contextProvider = contextProvider;
    this.connectionProvider = connectionProvider;
    this.loginProvider = loginProvider;
    this.socketClientProvider = socketClientProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.databaseProvider = databaseProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.spamFilterProvider = spamFilterProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.subscriptionsProvider = subscriptionsProvider;
    this.interactorProvider = interactorProvider;
    this.messageStoreProvider = messageStoreProvider;
    this.utilProvider = utilProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  /**
   * Static mirror of the constructor with the same parameter order, so component code can build
   * the factory without new.
   */
  public static MessageServiceFactory create(Provider<Context> contextProvider,
          Provider<ServerEventController> connectionProvider,
          Provider<LoginController> loginProvider,
          Provider<SocketClient> socketClientProvider,
          Provider<ProfileStateSource> profileManagerProvider,
          Provider<MessageDatabase> databaseProvider,
          Provider<ConversationRepository> messageRepositoryProvider,
          Provider<SpamFilterController> spamFilterProvider,
          Provider<GroupRepo> profileStorageProvider,
          Provider<GroupListRepo> subscriptionsProvider,
          Provider<MessageHashRecorder> interactorProvider,
          Provider<ConversationSlowModeRepo> messageStoreProvider,
          Provider<CoroutineScopeProvider> utilProvider,
          Provider<CoroutineDispatcher> coroutineScopeProvider) {
    return new MessageServiceFactory(contextProvider, connectionProvider, loginProvider, socketClientProvider, profileManagerProvider, databaseProvider, messageRepositoryProvider, spamFilterProvider, profileStorageProvider, subscriptionsProvider, interactorProvider, messageStoreProvider, utilProvider, coroutineScopeProvider);
  }

  /**
   * Accepts already-resolved values and calls the constructor directly. The argument order must
   * match the MessageRepoImpl constructor exactly, with util before coroutineScope as in get().
   */
  public static MessageRepoImpl newInstance(Context context, ServerEventController connection,
      LoginController login, SocketClient socketClient,
      ProfileStateSource profileManager, MessageDatabase database,
      ConversationRepository messageRepository, SpamFilterController spamFilter,
      GroupRepo profileStorage, GroupListRepo subscriptions, MessageHashRecorder interactor,
      ConversationSlowModeRepo messageStore, CoroutineScopeProvider util,
      CoroutineDispatcher coroutineScope) {
    return new MessageRepoImpl(context, connection, login, socketClient, profileManager, database, messageRepository, spamFilter, profileStorage, subscriptions, interactor, messageStore, util, coroutineScope);
  }

  @Override
  public MessageRepoImpl get() {
    // All fourteen providers are queried on every call, left to right from contextProvider to
    // coroutineScopeProvider. An exception from any of them means no MessageRepoImpl is created.
    return newInstance(contextProvider.get(), connectionProvider.get(), loginProvider.get(), socketClientProvider.get(), profileManagerProvider.get(), databaseProvider.get(), messageRepositoryProvider.get(), spamFilterProvider.get(), profileStorageProvider.get(), subscriptionsProvider.get(), interactorProvider.get(), messageStoreProvider.get(), utilProvider.get(), coroutineScopeProvider.get());
  }
}
