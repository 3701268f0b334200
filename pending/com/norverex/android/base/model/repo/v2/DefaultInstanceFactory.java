package com.norverex.android.base.model.repo.v2;

import dagger.internal.Factory;

/**
 * Every get() returns a new Language; nothing is reused between calls.
 */
public final class DefaultInstanceFactory implements Factory<Language> {
    @Override
    public Language get() {
        return newInstance();
    }

    public static DefaultInstanceFactory create() {
        // The factory holds no state, so one shared instance serves every create() call.
        return InstanceHolder.getInstance();
    }

    public static Language newInstance() {
        return new Language();
    }

    private static final class InstanceHolder {
        private static final DefaultInstanceFactory INSTANCE = new DefaultInstanceFactory();

        static DefaultInstanceFactory getInstance() {
            return INSTANCE;
        }
    }
}
