/*
 * A Dagger factory that produces AckRequestFactory instances from two providers. It resolves both
 * providers at each get call and passes the values to the AckRequestFactory constructor.
 */
package com.norverex.android.base.connection.ack;

import app.auth.cognito.CognitoSessionManager;
import com.norverex.android.base.model.message.ConversationListDataFactory;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger Factory that builds an AckRequestFactory from a ConversationListDataFactory
 * and a CognitoSessionManager.
 */
public final class ConversationHandlerFactory implements Factory<AckRequestFactory> {
  /**
   * Supplies the ConversationListDataFactory argument.
   */
  private final Provider<ConversationListDataFactory> messageModelProvider;

  /**
   * Supplies the CognitoSessionManager argument.
   */
  private final Provider<CognitoSessionManager> cacheProvider;

  public ConversationHandlerFactory(
      Provider<ConversationListDataFactory> messageModelProvider,
      Provider<CognitoSessionManager> cacheProvider) {
    this.messageModelProvider = messageModelProvider;
    this.cacheProvider = cacheProvider;
  }

  /**
   * Calls each provider once and builds a new AckRequestFactory on every call, so instances are
   * not shared across calls.
   */
  @Override
  public AckRequestFactory get() {
    return newInstance(messageModelProvider.get(), cacheProvider.get());
  }

  /**
   * Static entry point that wraps the two providers in a new factory.
   */
  public static ConversationHandlerFactory create(
      Provider<ConversationListDataFactory> messageModelProvider,
      Provider<CognitoSessionManager> cacheProvider) {
    return new ConversationHandlerFactory(messageModelProvider, cacheProvider);
  }

  /**
   * Builds an AckRequestFactory directly from resolved values, bypassing the providers.
   */
  public static AckRequestFactory newInstance(
      ConversationListDataFactory messageModel, CognitoSessionManager cache) {
    return new AckRequestFactory(messageModel, cache);
  }
}
