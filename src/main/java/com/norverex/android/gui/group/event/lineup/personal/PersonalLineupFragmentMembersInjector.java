/*
 * Writes an InfoSheetsManager and a ViewModelProvider.Factory into the matching fields of
 * FragmentPersonalLineup. Each static inject method assigns one field directly from its argument,
 * so the two are independent and can be called in either order. The constructor only keeps the two
 * providers those values would come from.
 */
package com.norverex.android.gui.group.event.lineup.personal;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.infosheets.InfoSheetsManager;

import javax.inject.Provider;

public final class PersonalLineupFragmentMembersInjector {
    private final Provider viewModelFactoryProvider;
    private final Provider infoSheetsManagerProvider;

    public PersonalLineupFragmentMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<InfoSheetsManager> infoSheetsManagerProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.infoSheetsManagerProvider = infoSheetsManagerProvider;
    }

    public static void injectInfoSheetsManager(FragmentPersonalLineup fragmentPersonalLineup, InfoSheetsManager infoSheetsManager) {
        fragmentPersonalLineup.infoSheetsManager = infoSheetsManager;
    }

    public static void injectViewModelFactory(FragmentPersonalLineup fragmentPersonalLineup, ViewModelProvider.Factory viewModelFactory) {
        fragmentPersonalLineup.viewModelFactory = viewModelFactory;
    }
}
