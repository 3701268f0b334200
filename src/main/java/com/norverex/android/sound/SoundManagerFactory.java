/*
 * Dagger factory for SoundManager: get pulls a Context and a CachingProxyHelper from its two
 * providers and passes them to the static provide, which calls the constructor. Every get builds a
 * new SoundManager, which loads its four effect samples again, so a single shared instance has to
 * come from the component's scoping.
 */
package com.norverex.android.sound;

import android.content.Context;

import com.norverex.android.util.CachingProxyHelper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SoundManagerFactory implements Factory<SoundManager> {
    private final Provider<Context> contextProvider;
    private final Provider<CachingProxyHelper> settingsProvider;

    public SoundManagerFactory(Provider<Context> contextProvider,
                               Provider<CachingProxyHelper> settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    public static SoundManagerFactory create(Provider<Context> contextProvider,
                                             Provider<CachingProxyHelper> settingsProvider) {
        return new SoundManagerFactory(contextProvider, settingsProvider);
    }

    public static SoundManager provide(Context context, CachingProxyHelper settings) {
        return new SoundManager(context, settings);
    }

    @Override
    public SoundManager get() {
        return provide(contextProvider.get(), settingsProvider.get());
    }
}
