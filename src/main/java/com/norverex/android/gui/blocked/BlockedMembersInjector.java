/*
 * Writes a ViewModelProvider.Factory into a BlockedListFragment. The static method takes the value
 * directly, and the stored provider is kept untyped.
 */
package com.norverex.android.gui.blocked;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class BlockedMembersInjector {
    private final Provider viewModelFactory;

    public BlockedMembersInjector(Provider<ViewModelProvider.Factory> factory) {
        viewModelFactory = factory;
    }

    public static void injectViewModelFactory(BlockedListFragment instance, ViewModelProvider.Factory factory) {
        instance.viewModelFactory = factory;
    }
}
