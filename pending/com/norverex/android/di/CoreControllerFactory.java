package com.norverex.android.di;

import com.norverex.core.controller.WallpaperManager;
import com.norverex.android.di.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a WallpaperManager from AppModule.provideCoreController, which needs no dependencies.
 */
public final class CoreControllerFactory implements Factory<WallpaperManager> {
    private final AppModule module;

    public CoreControllerFactory(AppModule module) {
        this.module = module;
    }

    public static CoreControllerFactory create(AppModule module) {
        return new CoreControllerFactory(module);
    }

    public static WallpaperManager provideCoreController(AppModule instance) {
        return Preconditions.f(instance.provideCoreController());
    }

    @Override
    public WallpaperManager get() {
        // Nothing is cached, so each call reaches the module.
        return provideCoreController(this.module);
    }
}
