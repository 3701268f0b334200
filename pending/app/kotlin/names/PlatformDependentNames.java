package app.kotlin.names;

import kotlin.reflect.jvm.internal.impl.name.c_2;

public final class PlatformDependentNames {

    /**
     * Built once and shared, so every call returns this same instance.
     */
    private static final c_2 PLATFORM_DEPENDENT_PACKAGE = new c_2("kotlin.internal.PlatformDependent");

    public static final c_2 getPlatformDependentPackage() {
        return PLATFORM_DEPENDENT_PACKAGE;
    }

}
