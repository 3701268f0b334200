/*
 * Writable extras that copy every entry of the initial extras at construction, so later changes to
 * that source do not show here. get returns the stored value for a key, or null when absent.
 */
package app.viewmodel

import app.viewmodel.ViewModelExtras.ExtrasKey

class MutableExtras(
    initialExtras: ViewModelExtras = ViewModelExtras.EmptyExtras
    ) : ViewModelExtras() {
    override fun <T> get(key: ExtrasKey<T>): T? = extras[key] as? T

    init {
        extras.putAll(initialExtras.extras)
    }


    fun <T> set(key: ExtrasKey<T>, t: T) {
        extras[key] = t
    }
}
