/*
 * Dagger factory that builds AuthenticationAnalytics from a LoginScreenAnalytics. On each get it
 * first pulls the LoginScreenAnalytics from its provider, then passes it to AppModule2's
 * provideAuthAnalytics and returns the result.
 */
package com.norverex.android.di;

import com.norverex.android.gui.authentication.analytics.LoginScreenAnalytics;

import auth.AuthenticationAnalytics;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthAnalyticsFactory implements Factory<AuthenticationAnalytics> {
    private final AppModule2 module;
    private final Provider<LoginScreenAnalytics> analyticsProvider;

    public AuthAnalyticsFactory(AppModule2 module, Provider<LoginScreenAnalytics> analyticsProvider) {
        this.module = module;
        this.analyticsProvider = analyticsProvider;
    }

    public static AuthAnalyticsFactory create(AppModule2 module, Provider<LoginScreenAnalytics> analyticsProvider) {
        return new AuthAnalyticsFactory(module, analyticsProvider);
    }

    public static AuthenticationAnalytics provideAuthAnalytics(AppModule2 module, LoginScreenAnalytics loginScreenAnalytics) {
        // A null return from the module is rejected by Preconditions with an exception.
        return Preconditions.checkNotNullFromProvides(module.provideAuthAnalytics(loginScreenAnalytics));
    }

    @Override
    public AuthenticationAnalytics get() {
        // The provider is resolved on every call, so the module receives whatever
        // LoginScreenAnalytics that provider yields at that moment.
        return provideAuthAnalytics(module, analyticsProvider.get());
    }
}
