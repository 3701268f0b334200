/*
 * Supplies MultiMediaMessageController objects for dependency injection. create() or the
 * constructor stores six providers without resolving any of them. Each get() then resolves all six
 * left to right and passes them through newInstance, the only place the controller constructor is
 * called. A new controller is produced on every call, and the factory shares no state between
 * calls.
 */
package com.norverex.android.util.message;

import android.content.Context;

import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.spamfilter.SpamFilterController;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Dagger factory for MultiMediaMessageController. It takes six providers: context, profile state,
 * message store, spam filter, coroutine scope provider and an CoroutineDispatcher value.
 */
public final class MessageHandlerFactory implements Factory<MultiMediaMessageController> {
  private final Provider<Context> contextProvider;

  private final Provider<ProfileStateSource> profileProvider;

  private final Provider<MessageStore> messageProvider;

  private final Provider<SpamFilterController> spamFilterProvider;

  private final Provider<CoroutineScopeProvider> utilProvider;

  /**
   * Feeds the last constructor argument; it is resolved only after the other five providers have
   * returned.
   */
  private final Provider<CoroutineDispatcher> coroutineProvider;

  public MessageHandlerFactory(
          Provider<Context> contextProvider,
          Provider<ProfileStateSource> profileProvider,
          Provider<MessageStore> messageProvider,
          Provider<SpamFilterController> spamFilterProvider,
          Provider<CoroutineScopeProvider> utilProvider,
          Provider<CoroutineDispatcher> coroutineProvider) {
    // Plain assignments only: a null provider is stored as is and fails later, when get() calls
    // it.
    this.contextProvider = contextProvider;
    this.profileProvider = profileProvider;
    this.messageProvider = messageProvider;
    this.spamFilterProvider = spamFilterProvider;
    this.utilProvider = utilProvider;
    this.coroutineProvider = coroutineProvider;
  }

  /**
   * Same as the constructor, offered as a static entry point; the argument order here must follow
   * the fields, or get() would forward the wrong providers.
   */
  public static MessageHandlerFactory create(
          Provider<Context> contextProvider,
          Provider<ProfileStateSource> profileProvider,
          Provider<MessageStore> messageProvider,
          Provider<SpamFilterController> spamFilterProvider,
          Provider<CoroutineScopeProvider> utilProvider,
          Provider<CoroutineDispatcher> coroutineProvider) {
    return new MessageHandlerFactory(contextProvider,
            profileProvider,
            messageProvider,
            spamFilterProvider,
            utilProvider,
            coroutineProvider);
  }

  /**
   * Arguments are forwarded positionally, so the order must match the MultiMediaMessageController
   * constructor. The fifth parameter holds the CoroutineScopeProvider and the sixth the CoroutineDispatcher
   * value.
   */
  public static MultiMediaMessageController newInstance(Context context,
                                                        ProfileStateSource profileStateSource,
                                                        MessageStore messageStore,
                                                        SpamFilterController spamFilterController,
                                                        CoroutineScopeProvider spamFilterController2,
                                                        CoroutineDispatcher dispatcher) {
    return new MultiMediaMessageController(context, profileStateSource, messageStore, spamFilterController, spamFilterController2, dispatcher);
  }

  @Override
  public MultiMediaMessageController get() {
    // The resolution order here mirrors the newInstance signature. Because two parameters share no
    // type with any other, swapping any pair of arguments would fail to compile rather than
    // silently mix them up.
    return newInstance(contextProvider.get(),
            profileProvider.get(),
            messageProvider.get(),
            spamFilterProvider.get(),
            utilProvider.get(),
            coroutineProvider.get());
  }
}
