/*
 * Holds providers for the two FragmentCharmInventory dependencies and offers static setters that
 * assign a given value directly to a fragment field.
 */
package com.norverex.android.gui.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.charm.CharmManager;

import javax.inject.Provider;

public final class CharmInventoryFragmentInjector {
    private final Provider charmManagerProvider;
    private final Provider viewModelFactoryProvider;

    public CharmInventoryFragmentInjector(Provider<CharmManager> charmManagerProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.charmManagerProvider = charmManagerProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static void setCharmManager(FragmentCharmInventory instance, CharmManager charmManager) {
        // The CharmManager is stored in the fragment field charmRepository, not in a field named
        // after the setter.
        instance.charmRepository = charmManager;
    }

    public static void setViewModelFactory(FragmentCharmInventory instance, ViewModelProvider.Factory factory) {
        instance.viewModelFactory = factory;
    }
}
