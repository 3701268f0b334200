/*
 * Supplies LoginScreenAnalytics objects through one shared factory; get() and newInstance both
 * build a new object on each call.
 */
package com.norverex.android.gui.authentication.analytics;

import dagger.internal.Factory;

public final class AuthAnalyticsFactory implements Factory<LoginScreenAnalytics> {

    public static AuthAnalyticsFactory getInstance() {
        return AuthAnalyticsFactory.InstanceHolder.getInstance();
    }

    public static LoginScreenAnalytics newInstance() {
        return new LoginScreenAnalytics();
    }

    @Override
    public LoginScreenAnalytics get() {
        return newInstance();
    }

    /**
     * The holder class is loaded on the first getInstance call, so the shared factory is created
     * once and lazily, under the JVM's class initialization guarantee.
     */
    private static final class InstanceHolder {
        private static final AuthAnalyticsFactory instance = new AuthAnalyticsFactory();

        static AuthAnalyticsFactory getInstance() {
            return instance;
        }
    }
}
