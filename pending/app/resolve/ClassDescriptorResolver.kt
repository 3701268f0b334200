/*
 * Resolves a JavaClass to a ClassDescriptor by one of three routes: a named source-origin class
 * comes from the resolver cache, a nested class is found by simple name among its resolved outer
 * class's contributed classifiers, and other named classes come from the first package fragment of
 * their parent package.
 */
package app.resolve

import reflect.lookup.NoLookupLocation
import reflect.util.JavaClass
import reflect.util.LightClassOriginKind
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider

class ClassDescriptorResolver(
    val packageFragmentProvider: LazyJavaPackageFragmentProvider,
    private val javaResolverCache: JavaResolverCache
) {
    fun resolveClass(javaClass: JavaClass): ClassDescriptor? {
        val fqName = javaClass.g()
        // Classes coming from source are looked up in the resolver cache
        if (fqName != null && javaClass.R() == LightClassOriginKind.SOURCE) {
            return javaResolverCache.getClassResolvedFromSource(fqName)
        }
        val outerClass = javaClass.s()
        if (outerClass != null) {
            // Recursion climbs the outer-class chain; a null outer descriptor, or a classifier
            // that is not a ClassDescriptor, yields null.
            val outerClassDescriptor = resolveClass(outerClass)
            val contributedClassifier = outerClassDescriptor?.X()?.getContributedClassifier(javaClass.name, NoLookupLocation.FROM_JAVA_LOADER)
            return contributedClassifier as? ClassDescriptor

        }
        if (fqName == null) return null

        val pfs = packageFragmentProvider.getPackageFragments(fqName.parent())
        val packageFragment = pfs.firstOrNull()
        return packageFragment?.findClassifierByJavaClass(javaClass)
    }
}
