/*
 * Builds ConversationListResponseHandler instances, taking the listener per call and the other
 * three arguments from injected providers. provide(listener) gets a value from each provider and
 * forwards to newInstance. newInstance calls the handler constructor with the listener, then the
 * first and second ConversationListProcessor, then the ProfileStateSource.
 */
package com.norverex.core.controller.message;

import com.norverex.android.base.profiles.ProfileStateSource;
import javax.inject.Provider;

public final class ConversationListControllerFactory {
  private final Provider<ConversationListProcessor> callbackProvider;

  private final Provider<ConversationListProcessor> secondCallbackProvider;

  private final Provider<ProfileStateSource> profileManagerProvider;

  public ConversationListControllerFactory(final Provider<ConversationListProcessor> callbackProvider, final Provider<ConversationListProcessor> secondCallbackProvider, final Provider<ProfileStateSource> profileManagerProvider) {
    this.callbackProvider = callbackProvider;
    this.secondCallbackProvider = secondCallbackProvider;
    this.profileManagerProvider = profileManagerProvider;
  }

  public static ConversationListControllerFactory create(final Provider<ConversationListProcessor> callbackProvider, final Provider<ConversationListProcessor> secondCallbackProvider, final Provider<ProfileStateSource> profileManagerProvider) {
    return new ConversationListControllerFactory(callbackProvider, secondCallbackProvider, profileManagerProvider);
  }

  /**
   * Both processor parameters have the same type, so swapping them here or at a call site still
   * compiles but changes which processor fills each constructor slot.
   */
  public static ConversationListResponseHandler newInstance(final ConversationListListener callback, final ConversationListProcessor secondCallback, final ConversationListProcessor thirdCallback, final ProfileStateSource profileManager) {
    return new ConversationListResponseHandler(callback, secondCallback, thirdCallback, profileManager);
  }

  public ConversationListResponseHandler provide(ConversationListListener callback) {
    // The providers are read on every call, so each handler gets whatever instances the providers
    // hand out at that moment.
    return newInstance(callback, callbackProvider.get(), secondCallbackProvider.get(), profileManagerProvider.get());
  }
}
