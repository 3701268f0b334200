package com.norverex.android.di;

import com.norverex.android.di.Factory;
import dagger.internal.Preconditions;
import java.util.concurrent.Executor;

/**
 * Supplies the Executor from AppModule.provideExecutor. Every get() asks the module again.
 */
public final class ExecutorFactory implements Factory<Executor> {
    private final AppModule module;

    public ExecutorFactory(AppModule module) {
        this.module = module;
    }

    public static ExecutorFactory create(AppModule module) {
        return new ExecutorFactory(module);
    }

    public static Executor provideExecutor(AppModule instance) {
        return Preconditions.f(instance.provideExecutor());
    }

    @Override
    public Executor get() {
        return provideExecutor(this.module);
    }
}
