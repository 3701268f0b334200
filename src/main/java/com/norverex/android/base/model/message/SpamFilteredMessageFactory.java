/*
 * Dagger factory that builds an UnreadCountersRepo from a spam filter controller and a
 * conversation repository; get() resolves both providers on each call and passes them to
 * newInstance, so every call yields a new repository.
 */
package com.norverex.android.base.model.message;

import com.norverex.android.base.model.message2.ConversationRepository;
import com.norverex.android.base.spamfilter.SpamFilterController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpamFilteredMessageFactory implements Factory<UnreadCountersRepo> {

    private final Provider spamFilterProvider;
    private final Provider messageSourceProvider;

    public SpamFilteredMessageFactory(Provider<SpamFilterController>spamFilterProvider,
                                      Provider<ConversationRepository>messageSourceProvider) {
        super();


        // Stores the providers without calling them.
        this.spamFilterProvider = spamFilterProvider;
        this.messageSourceProvider = messageSourceProvider;
    }


    @Override
    public UnreadCountersRepo get() {
        // Casts are needed because the fields are raw Provider; the order, spam filter then
        // repository, must match newInstance.
        return newInstance((SpamFilterController) this.spamFilterProvider.get(), (ConversationRepository) this.messageSourceProvider.get());
    }

    public static SpamFilteredMessageFactory create(Provider<SpamFilterController>spamFilterProvider, Provider<ConversationRepository> messageSourceProvider) {

        return new SpamFilteredMessageFactory(spamFilterProvider, messageSourceProvider);
    }

    /**
     * Accepts resolved values directly, for callers that bypass the providers.
     */
    public static UnreadCountersRepo newInstance(SpamFilterController spamFilterController, ConversationRepository conversationRepository) {
        return new UnreadCountersRepo(spamFilterController, conversationRepository);
    }
}
