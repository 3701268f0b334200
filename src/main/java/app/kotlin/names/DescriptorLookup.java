/*
 * Lookup contract keyed by Kotlin reflection names: package functions by package, member presence
 * by package and simple name, and class descriptors by ClassId.
 */
package app.kotlin.names;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;

public interface DescriptorLookup {

    /**
     * Returns a raw Collection; the element type is not fixed here.
     */
    Collection findPackageFunctions(FqName packageName);

    boolean hasMember(FqName packageName, Name name);

    ClassDescriptor findClassDescriptor(ClassId classId);
}
