/*
 * Adapts ConversationListControllerFactory to the ConversationListResponseHandlerFactory interface
 * by forwarding each create(listener) call to the factory's provide(listener).
 */
package com.norverex.core.controller.message;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class ConversationListControllerProvider implements ConversationListResponseHandler.ConversationListResponseHandlerFactory {
  private final ConversationListControllerFactory factory;

  ConversationListControllerProvider(final ConversationListControllerFactory factory) {
    this.factory = factory;
  }

  public static Provider<ConversationListResponseHandler.ConversationListResponseHandlerFactory> create(final ConversationListControllerFactory factory) {
    // InstanceFactory wraps this one adapter, so every get() on the returned provider yields the
    // same instance.
    return InstanceFactory.create(new  ConversationListControllerProvider(factory));
  }

  @Override
  public ConversationListResponseHandler create(ConversationListListener callback) {
    return factory.provide(callback);
  }
}
