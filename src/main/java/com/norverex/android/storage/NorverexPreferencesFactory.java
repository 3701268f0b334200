/*
 * Creates a new NorverexPreferences on every get(), reading the Context from the provider at that
 * moment. newInstance also builds one directly, which works from here because the constructor is
 * package-private and this class shares its package.
 */
package com.norverex.android.storage;

import android.content.Context;

/**
 * Dagger factory for NorverexPreferences.
 */
public final class NorverexPreferencesFactory implements dagger.internal.Factory<NorverexPreferences> {
    private final javax.inject.Provider context;

    public NorverexPreferencesFactory(javax.inject.Provider<Context> contextProvider) {
        context = contextProvider;
    }

    public static NorverexPreferencesFactory create(javax.inject.Provider contextProvider) {
        return new NorverexPreferencesFactory(contextProvider);
    }

    public static NorverexPreferences newInstance(Context context) {
        return new NorverexPreferences(context);
    }

    @Override
    public NorverexPreferences get() {
        return newInstance((Context) context.get());
    }
}
