/*
 * Lets the graph request a java.util.concurrent.Executor by delegating to AppModule2, which takes
 * no inputs here.
 */
package com.norverex.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.concurrent.Executor;

/**
 * Supplies the Executor from AppModule2.provideExecutor. Every get() asks the module again.
 */
public final class ExecutorFactory implements Factory<Executor> {
    private final AppModule2 module;

    public ExecutorFactory(AppModule2 module) {
        this.module = module;
    }

    public static ExecutorFactory create(AppModule2 module) {
        return new ExecutorFactory(module);
    }

    /**
     * If the module returns null, NullPointerException is thrown instead of handing out a null
     * Executor.
     */
    public static Executor provideExecutor(AppModule2 instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideExecutor());
    }

    @Override
    public Executor get() {
        return provideExecutor(this.module);
    }
}
