package com.norverex.android.base.connection;

import android.content.Context;

import dagger.internal.Factory;

/**
 * Dagger factory that creates a new TokenStore from the provided Context on every get(). No
 * instance is reused here.
 */
public final class TokenStoreFactory implements Factory<TokenStore> {
    private final q8.a_2<Context> contextProvider;

    public TokenStoreFactory(q8.a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public TokenStore get() {
        return newInstance(this.contextProvider.get());
    }

    public static TokenStoreFactory create(q8.a_2<Context> contextProvider) {
        return new TokenStoreFactory(contextProvider);
    }

    public static TokenStore newInstance(Context context) {
        return new TokenStore(context);
    }
}
