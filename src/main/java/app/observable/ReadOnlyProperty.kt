/*
 * Declares a single getValue accessor in Kotlin's property-delegate signature shape.
 */
package app.observable

import kotlin.reflect.KProperty

interface ReadOnlyProperty<T, V> {
    fun getValue(thisRef: T, property: KProperty<*>): V
}
