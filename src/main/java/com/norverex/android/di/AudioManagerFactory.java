/*
 * Produces an AudioManager for injection by handing a Context from its provider to
 * AppModule2.provideAudioManager.
 */
package com.norverex.android.di;

import android.content.Context;
import android.media.AudioManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AudioManagerFactory implements Factory<AudioManager> {

    private final AppModule2 module;
    private final Provider<Context> contextProvider;

    public AudioManagerFactory(AppModule2 module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static AudioManagerFactory create(AppModule2 module, Provider<Context> context) {
        return new AudioManagerFactory(module, context);
    }

    /**
     * A null from the module is rejected with a NullPointerException by checkNotNullFromProvides
     * rather than injected.
     */
    public static AudioManager provideAudioManager(AppModule2 module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.provideAudioManager(context));
    }

    /**
     * Each call does a fresh Context lookup and calls the module again; no result is cached here.
     */
    @Override
    public AudioManager get() {
        return provideAudioManager(module, contextProvider.get());
    }
}
