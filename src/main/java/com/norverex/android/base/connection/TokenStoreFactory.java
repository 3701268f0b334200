/*
 * A Dagger Factory that builds a TokenStore from the Context its provider supplies.
 */
package com.norverex.android.base.connection;

import android.content.Context;

import dagger.internal.Factory;

public final class TokenStoreFactory implements Factory<TokenStore> {
    private final javax.inject.Provider<Context> contextProvider;

    public TokenStoreFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public TokenStore get() {
        // Each call asks the provider again and constructs a new TokenStore.
        return newInstance(this.contextProvider.get());
    }

    public static TokenStoreFactory create(javax.inject.Provider<Context> contextProvider) {
        return new TokenStoreFactory(contextProvider);
    }

    /**
     * Lets callers that already hold a Context build the store without a provider.
     */
    public static TokenStore newInstance(Context context) {
        return new TokenStore(context);
    }
}
