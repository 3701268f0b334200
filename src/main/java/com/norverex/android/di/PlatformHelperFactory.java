package com.norverex.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import deviceinfo.Clock2;

/**
 * Supplies a Clock2 from AppModule.provideClock. It takes no inputs, so the module alone
 * decides whether it is shared.
 */
public final class PlatformHelperFactory implements Factory<Clock2> {
    private final AppModule module;

    public PlatformHelperFactory(AppModule module) {
        this.module = module;
    }

    public static PlatformHelperFactory create(AppModule module) {
        return new PlatformHelperFactory(module);
    }

    public static Clock2 providePlatformHelper(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideClock());
    }

    @Override
    public Clock2 get() {
        return providePlatformHelper(this.module);
    }
}
