/*
 * Makes a new FirebaseTokenProvider on each get() from the Context the held Provider yields at
 * that moment; newInstance does the same for a Context already at hand.
 */
package com.norverex.android.firebase;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushHelperFactory implements Factory<FirebaseTokenProvider> {
    private final Provider contextProvider;

    public PushHelperFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }


    public static PushHelperFactory create(Provider provider) {
        return new PushHelperFactory(provider);
    }

    public static FirebaseTokenProvider newInstance(Context context) {
        return new FirebaseTokenProvider(context);
    }

    @Override
    public FirebaseTokenProvider get() {
        // The raw Provider's value is cast, so a non-Context value fails here.
        return newInstance((Context) this.contextProvider.get());
    }
}
