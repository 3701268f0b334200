/*
 * Factory that builds a DisplayMessageTypesInteractorImpl from the Application supplied by a
 * single provider.
 */
package com.norverex.android.gui.group.profile.stats;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatsAppFactory implements Factory<DisplayMessageTypesInteractorImpl> {
    private final Provider provider;

    public StatsAppFactory(Provider<Application> provider) {
        this.provider = provider;
    }

    public static StatsAppFactory create(Provider provider) {
        return new StatsAppFactory(provider);
    }

    public static DisplayMessageTypesInteractorImpl newInstance(Application application) {
        return new DisplayMessageTypesInteractorImpl(application);
    }

    @Override // inject.Provider
    public DisplayMessageTypesInteractorImpl get() {
        // Resolves the Application on every call and casts it, so each get() yields a new
        // interactor; a provider of another type fails here with ClassCastException.
        return newInstance((Application) this.provider.get());
    }
}
