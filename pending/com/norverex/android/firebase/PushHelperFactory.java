package com.norverex.android.firebase;

import android.content.Context;

import dagger.internal.Factory;

import q8.a_2;

/**
 * Produces a FirebaseTokenProvider, built anew from the current Context on each get().
 */
public final class PushHelperFactory implements Factory<FirebaseTokenProvider> {
    private final a_2 contextProvider;

    public PushHelperFactory(a_2<Context> provider) {
        this.contextProvider = provider;
    }


    public static PushHelperFactory create(a_2 provider) {
        return new PushHelperFactory(provider);
    }

    public static FirebaseTokenProvider newInstance(Context context) {
        return new FirebaseTokenProvider(context);
    }

    @Override
    public FirebaseTokenProvider get() {
        return newInstance((Context) this.contextProvider.get());
    }
}
