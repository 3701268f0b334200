/*
 * Stateless Dagger factory for ConversationListDataFactory, shared through one lazily created
 * instance.
 */
package com.norverex.android.base.model.message;

import dagger.internal.Factory;

public final class SingletonMessageFactory implements Factory<ConversationListDataFactory> {
    /**
     * The holder class is initialized on the first getInstance call, which creates INSTANCE
     * exactly once.
     */
    private static final class SingletonHolder {
        private static final SingletonMessageFactory INSTANCE = new SingletonMessageFactory();
    }

    @Override
    public ConversationListDataFactory get() {
        // Each call builds a new ConversationListDataFactory; only this factory is shared.
        return createInstance();
    }

    public static SingletonMessageFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static ConversationListDataFactory createInstance() {
        return new ConversationListDataFactory();
    }
}
