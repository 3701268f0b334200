/*
 * Gets an android.os.Vibrator from AppModule2.provideVibrator, passing the Context from its
 * provider. Each get() fetches the Context and calls the module again.
 */
package com.norverex.android.di;

import android.content.Context;
import android.os.Vibrator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the Android Vibrator through AppModule2.provideVibrator, using the injected Context.
 */
public final class VibratorFactory implements Factory<Vibrator> {
    private final AppModule2 module;

    /**
     * This is a raw Provider, and its result is cast to android.content.Context in get().
     */
    private final Provider contextProvider;

    public VibratorFactory(AppModule2 module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static VibratorFactory create(AppModule2 module, Provider contextProvider) {
        return new VibratorFactory(module, contextProvider);
    }

    /**
     * If the module returns null for the Vibrator, checkNotNullFromProvides throws
     * NullPointerException instead of returning it.
     */
    public static Vibrator provideVibrator(AppModule2 instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.provideVibrator(context));
    }

    @Override
    public Vibrator get() {
        return provideVibrator(this.module, (Context) this.contextProvider.get());
    }
}
