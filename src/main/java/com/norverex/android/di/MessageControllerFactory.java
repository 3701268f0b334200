/*
 * Lets Dagger build a ConversationListProcessor from a ConversationRepository. get() pulls the
 * repository from its provider and passes it to the static provideMessageController, which calls
 * the module's provideConversationController.
 */
package com.norverex.android.di;

import com.norverex.android.base.model.message2.ConversationRepository;
import com.norverex.core.controller.message.ConversationListProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * MessageControllerTwoFactory yields the same ConversationListProcessor type from a MessageStore,
 * through the module's provideMessageController, so the method names cross over between the two
 * classes.
 */
public final class MessageControllerFactory implements Factory<ConversationListProcessor> {
  private final ApplicationModule storageModule;

  private final Provider<ConversationRepository> repositoryProvider;

  public MessageControllerFactory(ApplicationModule storageModule,
      Provider<ConversationRepository> repositoryProvider) {
    this.storageModule = storageModule;
    this.repositoryProvider = repositoryProvider;
  }

  public static MessageControllerFactory create(ApplicationModule storageModule,
      Provider<ConversationRepository> repositoryProvider) {
    return new MessageControllerFactory(storageModule, repositoryProvider);
  }

  public static ConversationListProcessor provideMessageController(ApplicationModule instance,
      ConversationRepository repository) {
    // A null result makes Dagger's check throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideConversationController(repository));
  }

  @Override
  public ConversationListProcessor get() {
    return provideMessageController(storageModule, repositoryProvider.get());
  }
}
