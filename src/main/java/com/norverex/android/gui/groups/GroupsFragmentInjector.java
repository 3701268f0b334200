/*
 * Holds providers for a ViewModelProvider.Factory, InfoSheetCallbacks and an InfoSheetsManager,
 * and offers static setters that write each into its field on a FragmentGroups. The setters are
 * independent, so their order does not matter, and each overwrites only its one field.
 */
package com.norverex.android.gui.groups;

import app.analytics.InfoSheetCallbacks;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.infosheets.InfoSheetsManager;

import javax.inject.Provider;

public final class GroupsFragmentInjector {
    private final Provider viewModelFactoryProvider;

    private final Provider itemLoaderProvider;

    private final Provider infoSheetProvider;

    public GroupsFragmentInjector(Provider<ViewModelProvider.Factory> provider, Provider<InfoSheetCallbacks> provider2, Provider<InfoSheetsManager> provider3) {
        this.viewModelFactoryProvider = provider;
        this.itemLoaderProvider = provider2;
        this.infoSheetProvider = provider3;
    }

    /**
     * Despite the method name, this stores InfoSheetCallbacks, the type itemLoaderProvider
     * supplies, into the fragment's analytics field.
     */
    public static void injectItemLoader(FragmentGroups fragmentGroups, InfoSheetCallbacks infoSheetCallbacks) {
        fragmentGroups.analytics = infoSheetCallbacks;
    }

    public static void injectInfoSheetFactory(FragmentGroups fragmentGroups, InfoSheetsManager infoSheetsManager) {
        fragmentGroups.infoSheetsManager = infoSheetsManager;
    }

    public static void injectViewModelFactory(FragmentGroups fragmentGroups, ViewModelProvider.Factory factory) {
        fragmentGroups.viewModelFactory = factory;
    }
}
