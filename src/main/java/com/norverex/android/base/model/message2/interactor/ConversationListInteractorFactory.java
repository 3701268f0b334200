/*
 * Dagger factory that builds a MessageHashRecorder around a ContactableHashInteractor taken from a
 * Provider; get resolves the provider and hands the result to newInstance, so each call creates a
 * new recorder.
 */
package com.norverex.android.base.model.message2.interactor;

import dagger.internal.Factory;

public final class ConversationListInteractorFactory implements Factory<MessageHashRecorder> {
  private final javax.inject.Provider<ContactableHashInteractor> interactorProvider;

  public ConversationListInteractorFactory(javax.inject.Provider<ContactableHashInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static ConversationListInteractorFactory create(
      javax.inject.Provider<ContactableHashInteractor> interactorProvider) {
    return new ConversationListInteractorFactory(interactorProvider);
  }

  /**
   * Builds a recorder directly when the interactor is already available, without going through a
   * provider.
   */
  public static MessageHashRecorder newInstance(ContactableHashInteractor interactor) {
    return new MessageHashRecorder(interactor);
  }

  @Override
  public MessageHashRecorder get() {
    return newInstance(interactorProvider.get());
  }
}
