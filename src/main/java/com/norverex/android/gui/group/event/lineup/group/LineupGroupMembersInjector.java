/*
 * Assigns a ViewModelProvider.Factory to the viewModelFactory field of GroupProfileLineupFragment.
 * The static inject method writes its argument straight into that field, while an instance only
 * keeps a provider for it.
 */
package com.norverex.android.gui.group.event.lineup.group;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class LineupGroupMembersInjector {
    private final Provider viewModelFactoryProvider;

    public LineupGroupMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static void injectViewModelFactory(GroupProfileLineupFragment groupProfileLineupFragment, ViewModelProvider.Factory viewModelFactory) {
        groupProfileLineupFragment.viewModelFactory = viewModelFactory;
    }
}
