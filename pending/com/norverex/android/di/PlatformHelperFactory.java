package com.norverex.android.di;

import com.norverex.android.di.Factory;
import dagger.internal.Preconditions;
import services.Clock2;

/**
 * Supplies a Clock2 from ServiceModule.provideClock. It takes no inputs, so the module alone
 * decides whether it is shared.
 */
public final class PlatformHelperFactory implements Factory<Clock2> {
    private final ServiceModule module;

    public PlatformHelperFactory(ServiceModule module) {
        this.module = module;
    }

    public static PlatformHelperFactory create(ServiceModule module) {
        return new PlatformHelperFactory(module);
    }

    public static Clock2 providePlatformHelper(ServiceModule instance) {
        return Preconditions.f(instance.provideClock());
    }

    @Override
    public Clock2 get() {
        return providePlatformHelper(this.module);
    }
}
