/*
 * Dependency-injection factory that stores a Context supplier and, on each get(), asks it for a
 * Context and builds a new DefaultAudioStageProvider from that Context.
 */
package com.norverex.android.gui.chat.audiostage;

import javax.inject.Provider;

import android.content.Context;

import dagger.internal.Factory;

public final class AudioStageHelperFactory implements Factory<DefaultAudioStageProvider> {
    private final Provider provider;

    public AudioStageHelperFactory(Provider<Context> provider) {
        this.provider = provider;
    }

    public static AudioStageHelperFactory create(Provider provider) {
        return new AudioStageHelperFactory(provider);
    }

    public static DefaultAudioStageProvider newInstance(Context context) {
        return new DefaultAudioStageProvider(context);
    }

    /**
     * The field is raw, so a supplier yielding something other than a Context fails at this cast.
     */
    @Override
    public DefaultAudioStageProvider get() {
        return newInstance(((Context) this.provider.get()));
    }
}
