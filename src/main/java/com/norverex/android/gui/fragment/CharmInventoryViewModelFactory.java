/*
 * Dagger factory that builds a fresh CharmFetchingViewModelImpl from the CharmRepo provider each
 * time get is called.
 */
package com.norverex.android.gui.fragment;

import com.norverex.android.base.model.charm.storage.CharmRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CharmInventoryViewModelFactory implements Factory<CharmFetchingViewModelImpl> {
    private final Provider<CharmRepo> provider;

    public CharmInventoryViewModelFactory(Provider<CharmRepo> provider) {
        this.provider = provider;
    }

    public static CharmInventoryViewModelFactory create(Provider<CharmRepo> provider) {
        return new CharmInventoryViewModelFactory(provider);
    }

    public static CharmFetchingViewModelImpl newInstance(CharmRepo charmRepo) {
        return new CharmFetchingViewModelImpl(charmRepo);
    }

    @Override
    public CharmFetchingViewModelImpl get() {
        // The repository is pulled from the provider at each call, not captured when the factory
        // is created.
        return newInstance(this.provider.get());
    }
}
