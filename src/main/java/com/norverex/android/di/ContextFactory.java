/*
 * Binds android.content.Context to whatever AppModule2.provideContext derives from the
 * NorverexApplication supplied by its provider.
 */
package com.norverex.android.di;

import android.content.Context;

import com.norverex.android.NorverexApplication;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextFactory implements dagger.internal.Factory<Context> {
    private final AppModule2 module;
    private final Provider<NorverexApplication> applicationProvider;

    public ContextFactory(AppModule2 module, Provider<NorverexApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static ContextFactory create(AppModule2 module, Provider<NorverexApplication> applicationProvider) {
        return new ContextFactory(module, applicationProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException if the module hands back null,
     * keeping null out of Context injections through this factory.
     */
    public static Context provideContext(AppModule2 module, NorverexApplication application) {
        return Preconditions.checkNotNullFromProvides(module.provideContext(application));
    }

    /**
     * Reads the application from its provider each time and repeats the module call; nothing is
     * stored between calls.
     */
    @Override
    public Context get() {
        return provideContext(module, applicationProvider.get());
    }
}
