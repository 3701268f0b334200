/*
 * Supplies TwitterAuthImpl objects, with a new one built by each get() or newInstance call.
 */
package com.norverex.android.gui.authentication.remote;

import dagger.internal.Factory;

public final class AuthStoreFactory implements Factory<TwitterAuthImpl> {

    public static AuthStoreFactory getInstance() {
        return AuthStoreFactory.InstanceHolder.getInstance();
    }

    public static TwitterAuthImpl newInstance() {
        return new TwitterAuthImpl();
    }

    @Override
    public TwitterAuthImpl get() {
        return newInstance();
    }

    /**
     * Creates the shared factory on the first getInstance call, through class initialization,
     * which the JVM performs only once.
     */
    private static final class InstanceHolder {
        private static final AuthStoreFactory instance = new AuthStoreFactory();

        static AuthStoreFactory getInstance() {
            return instance;
        }
    }
}
