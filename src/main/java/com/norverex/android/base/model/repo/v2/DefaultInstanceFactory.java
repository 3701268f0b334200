/*
 * Supplies PreferenceStore objects to Dagger through one shared factory object that create()
 * returns, while every store it yields comes from newInstance().
 */
package com.norverex.android.base.model.repo.v2;

import dagger.internal.Factory;

/**
 * Every get() returns a new PreferenceStore; nothing is reused between calls.
 */
public final class DefaultInstanceFactory implements Factory<PreferenceStore> {
    @Override
    public PreferenceStore get() {
        return newInstance();
    }

    public static DefaultInstanceFactory create() {
        return InstanceHolder.getInstance();
    }

    public static PreferenceStore newInstance() {
        return new PreferenceStore();
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, so INSTANCE is created
     * lazily and once, without locking in create().
     */
    private static final class InstanceHolder {
        private static final DefaultInstanceFactory INSTANCE = new DefaultInstanceFactory();

        static DefaultInstanceFactory getInstance() {
            return INSTANCE;
        }
    }
}
