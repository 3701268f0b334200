package com.norverex.android.gui.chat.audiostage;

import android.content.Context;

import dagger.internal.Factory;

/**
 * Builds a DefaultAudioStageProvider from a Context. Every get() constructs a new one with
 * whatever Context the supplier returns at that moment.
 */
public final class AudioStageHelperFactory implements Factory<DefaultAudioStageProvider> {
    private final q8.a_2 provider;

    public AudioStageHelperFactory(q8.a_2<Context> provider) {
        this.provider = provider;
    }

    public static AudioStageHelperFactory create(q8.a_2 provider) {
        return new AudioStageHelperFactory(provider);
    }

    public static DefaultAudioStageProvider newInstance(Context context) {
        return new DefaultAudioStageProvider(context);
    }

    @Override
    public DefaultAudioStageProvider get() {
        return newInstance(((Context) this.provider.get()));
    }
}
