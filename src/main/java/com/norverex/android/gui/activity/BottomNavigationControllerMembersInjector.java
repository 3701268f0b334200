/*
 * Keeps an info sheets provider and offers a static method that writes a resolved
 * InfoSheetsManager into a BottomNavigationController after construction.
 */
package com.norverex.android.gui.activity;

import com.norverex.android.infosheets.InfoSheetsManager;

import javax.inject.Provider;

public final class BottomNavigationControllerMembersInjector {

    private final Provider<InfoSheetsManager> infoSheetsProvider;

    public BottomNavigationControllerMembersInjector(Provider<InfoSheetsManager> infoSheetsProvider) {
        this.infoSheetsProvider = infoSheetsProvider;
    }

    public static void injectInfoSheets(BottomNavigationController instance, InfoSheetsManager infoSheets) {
        instance.infoSheets = infoSheets;
    }
}
