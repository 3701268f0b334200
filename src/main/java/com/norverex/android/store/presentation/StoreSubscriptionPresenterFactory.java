/*
 * Dagger factory that builds a BalanceViewModelImpl from a single CreditBalanceRepo provider,
 * which is read again on every get call.
 */
package com.norverex.android.store.presentation;

import com.norverex.android.base.subscriptions.CreditBalanceRepo;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StoreSubscriptionPresenterFactory implements Factory<BalanceViewModelImpl> {
    private final Provider subscriptionsProvider;

    public StoreSubscriptionPresenterFactory(Provider<CreditBalanceRepo> provider) {
        this.subscriptionsProvider = provider;
    }

    public static StoreSubscriptionPresenterFactory create(Provider provider) {
        return new StoreSubscriptionPresenterFactory(provider);
    }

    public static BalanceViewModelImpl newInstance(CreditBalanceRepo creditBalanceRepo) {
        return new BalanceViewModelImpl(creditBalanceRepo);
    }

    @Override
    public BalanceViewModelImpl get() {
        // The raw provider's value is cast to CreditBalanceRepo here, so a provider of another
        // type passed through create fails only at this point.
        return newInstance((CreditBalanceRepo) this.subscriptionsProvider.get());
    }
}
