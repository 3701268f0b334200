/*
 * Declares a single operation that wipes a store's saved contents.
 */
package app.preferences

interface Clearable {
    fun clear()
}
