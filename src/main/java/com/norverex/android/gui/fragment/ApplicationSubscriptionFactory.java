/*
 * Dagger factory that builds a CreditBalanceViewModel from an Application and a CreditBalanceRepo,
 * each taken from its provider, creating a new view model on every get() call.
 */
package com.norverex.android.gui.fragment;

import android.app.Application;

import com.norverex.android.base.subscriptions.CreditBalanceRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationSubscriptionFactory implements Factory<CreditBalanceViewModel> {
    /**
     * The fields hold raw Provider types, so the casts in get() depend on the constructor having
     * received a Provider<Application> and a Provider<CreditBalanceRepo>; subscriptionsProvider is
     * the one that supplies the repo.
     */
    private final Provider applicationProvider;
    private final Provider subscriptionsProvider;

    public ApplicationSubscriptionFactory(Provider<Application> applicationProvider, Provider<CreditBalanceRepo> subscriptionsProvider) {
        this.applicationProvider = applicationProvider;
        this.subscriptionsProvider = subscriptionsProvider;
    }

    public static ApplicationSubscriptionFactory create(Provider applicationProvider, Provider subscriptionsProvider) {
        return new ApplicationSubscriptionFactory(applicationProvider, subscriptionsProvider);
    }

    public static CreditBalanceViewModel newInstance(Application application, CreditBalanceRepo repo) {
        return new CreditBalanceViewModel(application, repo);
    }

    @Override
    public CreditBalanceViewModel get() {
        return newInstance((Application) this.applicationProvider.get(), (CreditBalanceRepo) this.subscriptionsProvider.get());
    }
}
