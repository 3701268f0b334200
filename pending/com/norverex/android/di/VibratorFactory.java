package com.norverex.android.di;

import android.content.Context;
import android.os.Vibrator;
import com.norverex.android.di.Factory;
import dagger.internal.Preconditions;
import inject.Provider;

/**
 * Supplies the Android Vibrator through AppModule.provideVibrator, using the injected Context.
 */
public final class VibratorFactory implements Factory<Vibrator> {
    private final AppModule module;

    private final Provider contextProvider;

    public VibratorFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static VibratorFactory create(AppModule module, Provider contextProvider) {
        return new VibratorFactory(module, contextProvider);
    }

    public static Vibrator provideVibrator(AppModule instance, Context context) {
        return Preconditions.f(instance.provideVibrator(context));
    }

    @Override
    public Vibrator get() {
        // Context is fetched per call, and nothing is cached.
        return provideVibrator(this.module, (Context) this.contextProvider.get());
    }
}
