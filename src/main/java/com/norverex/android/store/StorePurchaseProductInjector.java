/*
 * Sets the view model factory, profile state source and info sheet manager on a
 * StorePurchaseProductActivity through static setters that write its fields directly. The
 * constructor only stores three providers for those types.
 */
package com.norverex.android.store;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.infosheets.InfoSheetsManager;

public final class StorePurchaseProductInjector {
    private final javax.inject.Provider viewModelFactoryProvider;
    private final javax.inject.Provider profileProvider;
    private final javax.inject.Provider infoSheetProvider;

    public StorePurchaseProductInjector(javax.inject.Provider<ViewModelProvider.Factory> viewModelFactoryProvider, javax.inject.Provider<ProfileStateSource> profileProvider, javax.inject.Provider<InfoSheetsManager> infoSheetProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.profileProvider = profileProvider;
        this.infoSheetProvider = infoSheetProvider;
    }

    public static void injectInfoSheet(StorePurchaseProductActivity activity, InfoSheetsManager infoSheetsManager) {
        activity.infoSheetsManager = infoSheetsManager;
    }

    /**
     * The ProfileStateSource is stored in the activity field named loggedInUser.
     */
    public static void injectProfile(StorePurchaseProductActivity activity, ProfileStateSource profileStateSource) {
        activity.loggedInUser = profileStateSource;
    }

    public static void injectViewModelFactory(StorePurchaseProductActivity activity, ViewModelProvider.Factory viewModelFactory) {
        // Overwrites any factory set before, with no null check.
        activity.viewModelFactory = viewModelFactory;
    }
}
