package com.norverex.android.di;

import androidx.work.c_2;
import com.norverex.android.di.Factory;
import dagger.internal.Preconditions;
import inject.Provider;
import worker.WorkerProvider;

/**
 * Supplies the c_2 value that AppModule.provideWorkManagerConfiguration builds from a
 * WorkerProvider.
 */
public final class WorkConfigurationFactory implements Factory<c_2> {
    private final AppModule module;

    private final Provider workerProvider;

    public WorkConfigurationFactory(AppModule module, Provider<WorkerProvider> workerProvider) {
        this.module = module;
        this.workerProvider = workerProvider;
    }

    public static WorkConfigurationFactory create(AppModule module, Provider workerProvider) {
        return new WorkConfigurationFactory(module, workerProvider);
    }

    public static c_2 provideWorkConfiguration(AppModule instance, WorkerProvider workerFactory) {
        return Preconditions.f(instance.provideWorkManagerConfiguration(workerFactory));
    }

    @Override
    public c_2 get() {
        // The WorkerProvider is requested on each call, and nothing is kept.
        return provideWorkConfiguration(this.module, (WorkerProvider) this.workerProvider.get());
    }
}
