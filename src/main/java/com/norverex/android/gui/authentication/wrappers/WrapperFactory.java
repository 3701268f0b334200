/*
 * Supplies CallbackManagerProvider objects; get() delegates to newInstance, so every call returns
 * a newly constructed one.
 */
package com.norverex.android.gui.authentication.wrappers;

import dagger.internal.Factory;

public final class WrapperFactory implements Factory<CallbackManagerProvider> {

    public static WrapperFactory getInstance() {
        return WrapperFactory.InstanceHolder.getInstance();
    }

    public static CallbackManagerProvider newInstance() {
        return new CallbackManagerProvider();
    }

    @Override
    public CallbackManagerProvider get() {
        return newInstance();
    }

    /**
     * The single factory instance is created when getInstance first touches this nested class, and
     * class initialization runs only once.
     */
    private static final class InstanceHolder {
        private static final WrapperFactory instance = new WrapperFactory();

        static WrapperFactory getInstance() {
            return instance;
        }
    }
}
