/*
 * Supplies a BillingLifecycle by handing the NorverexApplication from its provider to
 * AppModule2.provideCreditPurchaseManager.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CreditPurchaseFactory implements dagger.internal.Factory<BillingLifecycle> {
    private final AppModule2 module;
    private final Provider<NorverexApplication> applicationProvider;

    public CreditPurchaseFactory(AppModule2 module, Provider<NorverexApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    /**
     * Goes straight to the module; a null result from it is turned into a NullPointerException by
     * checkNotNullFromProvides.
     */
    public static BillingLifecycle provideBillingLifecycle(AppModule2 module, NorverexApplication application) {
        return Preconditions.checkNotNullFromProvides(module.provideCreditPurchaseManager(application));
    }

    /**
     * Resolves the application and calls the module on each invocation, keeping no
     * BillingLifecycle between calls.
     */
    @Override
    public BillingLifecycle get() {
        return provideBillingLifecycle(module, applicationProvider.get());
    }
}
