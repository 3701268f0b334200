/*
 * Lets callers build message interactors either through get(), which resolves the held
 * MessageStore Provider each time, or through newInstance with a MessageStore already at hand;
 * create and the constructor only store the Provider.
 */
package com.norverex.android.firstgroup.presentation;

import com.norverex.android.base.model.message2.MessageStore;

import javax.inject.Provider;

/**
 * Supplies a new FirstGroupGuideMessageInteractorImpl on each get(), each wrapping whatever
 * MessageStore the held Provider yields then.
 */
public final class FirstGroupMessageFactory implements dagger.internal.Factory<FirstGroupGuideMessageInteractorImpl> {
    private final Provider messageProvider;

    public FirstGroupMessageFactory(Provider<MessageStore> provider) {
        this.messageProvider = provider;
    }

    public static FirstGroupMessageFactory create(Provider provider) {
        return new FirstGroupMessageFactory(provider);
    }

    public static FirstGroupGuideMessageInteractorImpl newInstance(MessageStore messageStore) {
        return new FirstGroupGuideMessageInteractorImpl(messageStore);
    }

    @Override
    public FirstGroupGuideMessageInteractorImpl get() {
        // Casts the raw Provider's value; a non-MessageStore value fails here with
        // ClassCastException.
        return newInstance((MessageStore) this.messageProvider.get());
    }
}
