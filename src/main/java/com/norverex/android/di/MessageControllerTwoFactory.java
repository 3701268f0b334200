/*
 * Lets Dagger build a ConversationListProcessor from a MessageStore. get() fetches the store anew
 * on each call and passes it to the static provideMessageControllerTwo, which calls
 * ApplicationModule.provideMessageController.
 */
package com.norverex.android.di;

import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.core.controller.message.ConversationListProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MessageControllerTwoFactory implements Factory<ConversationListProcessor> {
  private final ApplicationModule storageModule;

  private final Provider<MessageStore> storeProvider;

  public MessageControllerTwoFactory(ApplicationModule storageModule,
      Provider<MessageStore> storeProvider) {
    this.storageModule = storageModule;
    this.storeProvider = storeProvider;
  }

  public static MessageControllerTwoFactory create(ApplicationModule storageModule,
      Provider<MessageStore> storeProvider) {
    return new MessageControllerTwoFactory(storageModule, storeProvider);
  }

  public static ConversationListProcessor provideMessageControllerTwo(ApplicationModule instance,
      MessageStore store) {
    // The module's provideMessageController is reached here, not from MessageControllerFactory; a
    // null result makes Dagger's check throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideMessageController(store));
  }

  @Override
  public ConversationListProcessor get() {
    // No processor is kept, so each call runs the module again.
    return provideMessageControllerTwo(storageModule, storeProvider.get());
  }
}
