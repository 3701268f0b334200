package com.norverex.android.gui.fragment;

import com.norverex.android.base.model.charm.storage.CharmRepo;

import dagger.internal.Factory;

/**
 * Each get() builds a new CharmFetchingViewModel from a CharmRepo taken from the provider; nothing
 * is cached.
 */
public final class CharmInventoryViewModelFactory implements Factory<CharmFetchingViewModel> {
    private final q8.a_2 provider;

    public CharmInventoryViewModelFactory(q8.a_2<CharmRepo> provider) {
        this.provider = provider;
    }

    public static CharmInventoryViewModelFactory create(q8.a_2 provider) {
        return new CharmInventoryViewModelFactory(provider);
    }

    public static CharmFetchingViewModel newInstance(CharmRepo charmRepo) {
        return new CharmFetchingViewModel(charmRepo);
    }

    @Override
    public CharmFetchingViewModel get() {
        return newInstance(((CharmRepo) this.provider.get()));
    }
}
