/*
 * Dagger factory that supplies a CoroutineScopeProvider by calling AppModule2's
 * provideScopeProvider on each get, keeping no cached instance of its own.
 */
package com.norverex.android.di;

import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppUtilsFactory implements Factory<CoroutineScopeProvider> {
    private final AppModule2 module;

    public AppUtilsFactory(AppModule2 module) {
        this.module = module;
    }

    public static AppUtilsFactory create(AppModule2 module) {
        return new AppUtilsFactory(module);
    }

    public static CoroutineScopeProvider provideAppUtils(AppModule2 module) {
        // checkNotNullFromProvides throws if the module returns null, so a missing scope provider
        // fails here and not at a later use site.
        return Preconditions.checkNotNullFromProvides(module.provideScopeProvider());
    }

    @Override
    public CoroutineScopeProvider get() {
        return provideAppUtils(module);
    }
}
