/*
 * Adapts a ConversationListControllerFactory to the ConversationListResponseHandlerFactory
 * interface: create() hands the listener to the delegate's provide(), and createFactoryProvider
 * wraps one adapter in a provider.
 */
package com.norverex.core.controller.message;

import dagger.internal.InstanceFactory;

/**
 * The graph's ConversationListResponseHandlerFactory: each handler is made by the delegate, with the
 * listener given to create().
 */
public final class ConversationListControllerFactoryImpl implements ConversationListResponseHandler.ConversationListResponseHandlerFactory {
  private final ConversationListControllerFactory delegateFactory;

  /**
   * This constructor is package-private, so code outside the package gets the adapter through
   * createFactoryProvider.
   */
  ConversationListControllerFactoryImpl(ConversationListControllerFactory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ConversationListResponseHandler create(ConversationListListener conversationListProcessingFinished) {
    return delegateFactory.provide(conversationListProcessingFinished);
  }

  public static dagger.internal.Provider<ConversationListResponseHandler.ConversationListResponseHandlerFactory> createFactoryProvider(
      ConversationListControllerFactory delegateFactory) {
    // InstanceFactory returns this one wrapped adapter on every get(), so all handlers come from
    // the same delegate.
    return InstanceFactory.create(new ConversationListControllerFactoryImpl(delegateFactory));
  }
}
