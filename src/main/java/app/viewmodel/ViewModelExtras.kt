/*
 * Typed key-value holder passed to view model initializers, with keys typed by ExtrasKey.
 * EmptyExtras returns null for every key, even if entries are put into its public map.
 */
package app.viewmodel

abstract class ViewModelExtras {
    interface ExtrasKey<T>
    abstract fun <T> get(key: ExtrasKey<T>): T?

    val extras: MutableMap<ExtrasKey<out Any?>, Any?> = mutableMapOf()

    object EmptyExtras : ViewModelExtras() {
        override fun <T> get(key: ExtrasKey<T>): T? {
            return null
        }
    }
}
