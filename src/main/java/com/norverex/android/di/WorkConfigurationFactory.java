/*
 * Builds an androidx.work Configuration by passing a WorkerProvider from its provider to
 * AppModule2.provideWorkManagerConfiguration. Each get() calls both the provider and the module
 * again, so repeated calls can yield separate Configuration objects unless the module shares one.
 */
package com.norverex.android.di;

import androidx.work.Configuration;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.work.WorkerProvider;

/**
 * Supplies the Configuration value that AppModule2.provideWorkManagerConfiguration builds from a
 * WorkerProvider.
 */
public final class WorkConfigurationFactory implements Factory<Configuration> {
    private final AppModule2 module;

    /**
     * This is a raw Provider, and its result is cast to WorkerProvider in get().
     */
    private final Provider workerProvider;

    public WorkConfigurationFactory(AppModule2 module, Provider<WorkerProvider> workerProvider) {
        this.module = module;
        this.workerProvider = workerProvider;
    }

    public static WorkConfigurationFactory create(AppModule2 module, Provider workerProvider) {
        return new WorkConfigurationFactory(module, workerProvider);
    }

    /**
     * The parameter is named workerFactory, but it is the WorkerProvider passed through unchanged.
     * A null Configuration raises NullPointerException.
     */
    public static Configuration provideWorkConfiguration(AppModule2 instance, WorkerProvider workerFactory) {
        return Preconditions.checkNotNullFromProvides(instance.provideWorkManagerConfiguration(workerFactory));
    }

    @Override
    public Configuration get() {
        return provideWorkConfiguration(this.module, (WorkerProvider) this.workerProvider.get());
    }
}
