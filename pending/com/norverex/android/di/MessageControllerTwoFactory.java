package com.norverex.android.di;

import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.core.controller.message.ConversationListProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces ConversationListProcessor like MessageControllerFactory does, but from a MessageStore
 * via provideMessageControllerTwo.
 */
public final class MessageControllerTwoFactory implements Factory<ConversationListProcessor> {
  private final StorageModule storageModule;

  private final q8.a_2<MessageStore> storeProvider;

  public MessageControllerTwoFactory(StorageModule storageModule,
      q8.a_2<MessageStore> storeProvider) {
    this.storageModule = storageModule;
    this.storeProvider = storeProvider;
  }

  public static MessageControllerTwoFactory create(StorageModule storageModule,
      q8.a_2<MessageStore> storeProvider) {
    return new MessageControllerTwoFactory(storageModule, storeProvider);
  }

  public static ConversationListProcessor provideMessageControllerTwo(StorageModule instance,
      MessageStore store) {
    return Preconditions.f(instance.provideMessageControllerTwo(store));
  }

  @Override
  public ConversationListProcessor get() {
    // The store provider is resolved on each call. This factory keeps no processor between calls.
    return provideMessageControllerTwo(storageModule, storeProvider.get());
  }
}
