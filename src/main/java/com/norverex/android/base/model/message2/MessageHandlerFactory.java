/*
 * Supplies ConversationRepoImpl objects for Dagger. The constructor and create only store eight
 * providers, and nothing is resolved until get(). get() pulls one value from each provider and
 * passes them to newInstance, which calls the ConversationRepoImpl constructor in the same
 * argument order. No instance is cached here, so each get() call yields a new repository built
 * from whatever the providers return at that moment.
 */
package com.norverex.android.base.model.message2;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.message.storage.MessageDatabase;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.spamfilter.SpamFilterController;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MessageHandlerFactory implements Factory<ConversationRepoImpl> {
  private final Provider<ProfileStateSource> profileManagerProvider;

  private final Provider<LoginController> loginProvider;

  private final Provider<ServerEventController> connectionProvider;

  private final Provider<SpamFilterController> spamFilterProvider;

  private final Provider<MessageDatabase> databaseProvider;

  private final Provider<GroupListRepo> subscriptionsProvider;

  private final Provider<CoroutineScopeProvider> utilProvider;

  /**
   * As with MessageServiceFactory, CoroutineDispatcher arrives through coroutineScopeProvider and
   * CoroutineScopeProvider through utilProvider.
   */
  private final Provider<CoroutineDispatcher> coroutineScopeProvider;

  /**
   * Stores providers only; no dependency is touched until get() asks for it.
   */
  public MessageHandlerFactory(Provider<ProfileStateSource> profileManagerProvider,
      Provider<LoginController> loginProvider,
      Provider<ServerEventController> connectionProvider,
      Provider<SpamFilterController> spamFilterProvider,
      Provider<MessageDatabase> databaseProvider,
      Provider<GroupListRepo> subscriptionsProvider, Provider<CoroutineScopeProvider> utilProvider,
      Provider<CoroutineDispatcher> coroutineScopeProvider) {
    this.profileManagerProvider = profileManagerProvider;
    this.loginProvider = loginProvider;
    this.connectionProvider = connectionProvider;
    this.spamFilterProvider = spamFilterProvider;
    this.databaseProvider = databaseProvider;
    this.subscriptionsProvider = subscriptionsProvider;
    this.utilProvider = utilProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  /**
   * Static twin of the constructor, taking the providers in the same positions, so generated
   * component code can build the factory without new.
   */
  public static MessageHandlerFactory create(Provider<ProfileStateSource> profileManagerProvider,
          Provider<LoginController> loginProvider,
          Provider<ServerEventController> connectionProvider,
          Provider<SpamFilterController> spamFilterProvider,
          Provider<MessageDatabase> databaseProvider,
          Provider<GroupListRepo> subscriptionsProvider,
          Provider<CoroutineScopeProvider> utilProvider,
          Provider<CoroutineDispatcher> coroutineScopeProvider) {
    return new MessageHandlerFactory(profileManagerProvider, loginProvider, connectionProvider, spamFilterProvider, databaseProvider, subscriptionsProvider, utilProvider, coroutineScopeProvider);
  }

  /**
   * Takes already-resolved dependencies and calls the constructor directly. The argument order
   * must match ConversationRepoImpl's constructor, with util placed before coroutineScope.
   */
  public static ConversationRepoImpl newInstance(ProfileStateSource profileManager,
      LoginController login, ServerEventController connection, SpamFilterController spamFilter,
      MessageDatabase database, GroupListRepo subscriptions, CoroutineScopeProvider util,
      CoroutineDispatcher coroutineScope) {
    return new ConversationRepoImpl(profileManager, login, connection, spamFilter, database, subscriptions, util, coroutineScope);
  }

  @Override
  public ConversationRepoImpl get() {
    // Each provider's get() runs once per call, left to right from profileManagerProvider to
    // coroutineScopeProvider. If any of them throws, no repository is built.
    return newInstance(profileManagerProvider.get(), loginProvider.get(), connectionProvider.get(), spamFilterProvider.get(), databaseProvider.get(), subscriptionsProvider.get(), utilProvider.get(), coroutineScopeProvider.get());
  }
}
