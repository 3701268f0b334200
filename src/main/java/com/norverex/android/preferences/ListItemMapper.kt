/*
 * Turns a list plus a transform into an index-keyed function, where each call transforms the item
 * at that index.
 */
package com.norverex.android.preferences

class ListItemMapper(private val transform: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    fun mapItem(i: Int): Any? = transform(items[i])

    override fun invoke(p1: Int): Any? = mapItem(p1)
}
