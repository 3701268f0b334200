/*
 * Adapts a per-item key function so it takes an index into itemsList. An out-of-range index
 * throws.
 */
package com.norverex.android.ui.firstgroup

class LazyItemKeyAdapter<T>(
    private val key: (T) -> Any?,
    private val itemsList: List<T>
) : Function1<Int, Any?> {
    override fun invoke(p1: Int) = key(itemsList[p1])
}
