/*
 * Lists a class's non-static, non-extension properties by reading kotlin-reflect's internal
 * KClassImpl data, which the file-level suppression makes accessible. A KClass that is not a
 * KClassImpl makes the cast throw ClassCastException.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
package app.reflect

import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.internal.DescriptorKCallable
import kotlin.reflect.jvm.internal.KClassImpl

/**
 * Non-static member properties of this class that are not extensions.
 */
val <T : Any> KClass<T>.memberProperties: Collection<*>
    get() = (this as KClassImpl<*>).data.value.allNonStaticMembers
        .filter { it.isNotExtension() && it is KProperty1<*, *> }

/**
 * A callable counts as an extension when its descriptor has an extension receiver parameter.
 */
private fun DescriptorKCallable<*>.isExtension() = descriptor.extensionReceiverParameter != null

private fun DescriptorKCallable<*>.isNotExtension() = !this.isExtension()
