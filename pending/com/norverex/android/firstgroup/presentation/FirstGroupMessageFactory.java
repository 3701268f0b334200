package com.norverex.android.firstgroup.presentation;

import com.norverex.android.base.model.message2.MessageStore;

import q8.a_2;

/**
 * Supplies a new FirstGroupGuideMessageInteractorImpl on each get(), each wrapping whatever
 * MessageStore the held a_2 yields then.
 */
public final class FirstGroupMessageFactory implements dagger.internal.Factory<FirstGroupGuideMessageInteractorImpl> {
    private final a_2 messageProvider;

    public FirstGroupMessageFactory(a_2<MessageStore> provider) {
        this.messageProvider = provider;
    }

    public static FirstGroupMessageFactory create(a_2 provider) {
        return new FirstGroupMessageFactory(provider);
    }

    public static FirstGroupGuideMessageInteractorImpl newInstance(MessageStore messageStore) {
        return new FirstGroupGuideMessageInteractorImpl(messageStore);
    }

    @Override
    public FirstGroupGuideMessageInteractorImpl get() {
        return newInstance((MessageStore) this.messageProvider.get());
    }
}
