/*
 * Holds a single FqName constant, built once when the class loads, and returns that same instance
 * on every call.
 */
package app.kotlin.names;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class PlatformDependentNames {

    private static final FqName PLATFORM_DEPENDENT_PACKAGE = new FqName("kotlin.internal.PlatformDependent");

    public static final FqName getPlatformDependentPackage() {
        return PLATFORM_DEPENDENT_PACKAGE;
    }

}
