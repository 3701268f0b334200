/*
 * Sets the view model factory, billing lifecycle and info sheet manager on a
 * StorePurchaseCreditActivity through static setters that write its fields directly. The
 * constructor only keeps three providers for those types.
 */
package com.norverex.android.store;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle;
import com.norverex.android.infosheets.InfoSheetsManager;

public final class StorePurchaseCreditInjector {
    private final javax.inject.Provider viewModelFactoryProvider;
    private final javax.inject.Provider creditPurchaseProvider;
    private final javax.inject.Provider infoSheetProvider;

    public StorePurchaseCreditInjector(javax.inject.Provider<ViewModelProvider.Factory> viewModelFactoryProvider, javax.inject.Provider<BillingLifecycle> creditPurchaseProvider, javax.inject.Provider<InfoSheetsManager> infoSheetProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.creditPurchaseProvider = creditPurchaseProvider;
        this.infoSheetProvider = infoSheetProvider;
    }

    /**
     * Writes the field directly, so it must be reachable from this package; nothing checks for
     * null or a value set earlier.
     */
    public static void injectCreditPurchase(StorePurchaseCreditActivity activity, BillingLifecycle billingLifecycle) {
        activity.billingClientLifecycle = billingLifecycle;
    }

    public static void injectInfoSheet(StorePurchaseCreditActivity activity, InfoSheetsManager infoSheetsManager) {
        activity.infoSheetsManager = infoSheetsManager;
    }

    /**
     * The activity must hold this factory before it asks a ViewModelProvider for its view models.
     */
    public static void injectViewModelFactory(StorePurchaseCreditActivity activity, ViewModelProvider.Factory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }
}
