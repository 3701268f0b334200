/*
 * Factory that builds a DisplayTrendDataInteractorImpl whose only dependency is a StringResolver.
 */
package com.norverex.android.gui.group.profile.stats;

import com.norverex.android.gui.chat.StringResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatsChatFactory implements Factory<DisplayTrendDataInteractorImpl> {
    private final Provider provider;

    public StatsChatFactory(Provider<StringResolver> provider) {
        this.provider = provider;
    }

    public static StatsChatFactory create(Provider provider) {
        return new StatsChatFactory(provider);
    }

    public static DisplayTrendDataInteractorImpl newInstance(StringResolver stringResolver) {
        return new DisplayTrendDataInteractorImpl(stringResolver);
    }

    @Override // inject.Provider
    public DisplayTrendDataInteractorImpl get() {
        // The raw provider's value is cast to StringResolver here, the only point where a wrongly
        // typed provider passed through create() is detected; each call constructs a new
        // interactor.
        return newInstance((StringResolver) this.provider.get());
    }
}
