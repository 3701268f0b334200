package app.reflect

import kotlin.reflect.KClass
import kotlin.reflect.jvm.internal.n_2
import kotlin.reflect.jvm.internal.o_2
import kotlin.reflect.l_2

/**
 * Non-static member properties of this class that are not extensions.
 */
val <T : Any> KClass<T>.memberProperties: Collection<*>
    get() = (((this as o_2).G().value as o_2.a_2).g() as Iterable<*>)
        .filter { (it as n_2).isNotExtension() && it is l_2 }

/**
 * Extension means y().T() returns non-null; every other entry counts as non-extension.
 */
private fun n_2.isExtension() = y().T() != null

private fun n_2.isNotExtension() = !this.isExtension()
