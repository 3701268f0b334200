/*
 * Dependency-injection factory that builds a new AudioStageState2, which needs no inputs, on each
 * get(). create() always returns the same factory object.
 */
package com.norverex.android.gui.chat.audiostage;

import dagger.internal.Factory;

public final class EmptyStateFactory implements Factory<AudioStageState2> {

    /**
     * INSTANCE is built when this holder class is first initialized, on the first create() call.
     */
    private static final class SingletonHolder {
        private static final EmptyStateFactory INSTANCE = new EmptyStateFactory();

        static EmptyStateFactory getInstance() {
            return INSTANCE;
        }
    }

    public static EmptyStateFactory create() {
        return SingletonHolder.getInstance();
    }

    public static AudioStageState2 newInstance() {
        return new AudioStageState2();
    }

    @Override
    public AudioStageState2 get() {
        return newInstance();
    }
}
