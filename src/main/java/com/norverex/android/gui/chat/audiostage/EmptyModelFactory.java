/*
 * Dependency-injection factory that builds a new DetectUserRemovedInteractor, which needs no
 * dependencies, on each get(). create() always returns one shared factory.
 */
package com.norverex.android.gui.chat.audiostage;

import dagger.internal.Factory;

public final class EmptyModelFactory implements Factory<DetectUserRemovedInteractor> {

    /**
     * INSTANCE is created when this holder class is first initialized, on the first create() call.
     */
    private static final class SingletonHolder {
        private static final EmptyModelFactory INSTANCE = new EmptyModelFactory();

        static EmptyModelFactory getInstance() {
            return INSTANCE;
        }
    }

    public static EmptyModelFactory create() {
        return SingletonHolder.getInstance();
    }

    public static DetectUserRemovedInteractor newInstance() {
        return new DetectUserRemovedInteractor();
    }

    @Override
    public DetectUserRemovedInteractor get() {
        return newInstance();
    }
}
