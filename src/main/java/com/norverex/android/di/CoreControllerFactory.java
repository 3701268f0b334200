/*
 * Gets a WallpaperManager from AppModule2 with no inputs. Each get() calls the module again, so
 * the module alone decides whether the instance is shared.
 */
package com.norverex.android.di;

import com.norverex.core.controller.WallpaperManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a WallpaperManager from AppModule2.provideCoreController, which needs no dependencies.
 */
public final class CoreControllerFactory implements Factory<WallpaperManager> {
    private final AppModule2 module;

    public CoreControllerFactory(AppModule2 module) {
        this.module = module;
    }

    public static CoreControllerFactory create(AppModule2 module) {
        return new CoreControllerFactory(module);
    }

    /**
     * A null return from provideCoreController makes checkNotNullFromProvides throw
     * NullPointerException.
     */
    public static WallpaperManager provideCoreController(AppModule2 instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideCoreController());
    }

    @Override
    public WallpaperManager get() {
        return provideCoreController(this.module);
    }
}
