package com.norverex.android.ui.store

/**
 * Content type lookup for lazy list items; every item has the default null content type.
 */
class ListItemAccessor(
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items still throws IndexOutOfBoundsException, although the element
        // itself is discarded.
        items[index]
        return null
    }
}
