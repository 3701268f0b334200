/*
 * Dependency-injection factory that, on each get(), asks its stored supplier for a
 * ViewModelFactory and builds a new StageSessionOwner around it.
 */
package com.norverex.android.gui.chat.audiostage;

import javax.inject.Provider;

import com.norverex.android.di.ViewModelFactory;

import dagger.internal.Factory;

public final class SessionFactory implements Factory<StageSessionOwner> {
    private final Provider provider;

    public SessionFactory(Provider<ViewModelFactory> provider) {
        this.provider = provider;
    }

    public static SessionFactory create(Provider provider) {
        return new SessionFactory(provider);
    }

    public static StageSessionOwner newInstance(ViewModelFactory viewModelFactory) {
        return new StageSessionOwner(viewModelFactory);
    }

    /**
     * The field is raw, so a supplier yielding something other than a ViewModelFactory fails at
     * this cast.
     */
    @Override
    public StageSessionOwner get() {
        return newInstance(((ViewModelFactory) this.provider.get()));
    }
}
